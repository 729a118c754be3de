/*
 * Groups an order's node list with four Integer figures and two ETA strings that link the driver
 * with the load and unload places. It only stores what it is given.
 */
package com.allevel.logistics.refinedOil.bean;

import java.util.List;

public class OrderNodeInfo {
    /**
     * The Integer fields are boxed and stay null when unset, so unboxing them needs a null check.
     * driverAndLoadLocal and loadLocalAndDriver, and likewise the unload pair, are independent
     * fields, and nothing here derives one from the other.
     */
    Integer driverAndLoadLocal;
    Integer driverAndUnLoad;
    String loadEta;
    Integer loadLocalAndDriver;
    Integer unLoadAndDriver;
    String unLoadEta;

    public Integer getDriverAndLoadLocal() {
        return driverAndLoadLocal;
    }

    public void setDriverAndLoadLocal(Integer driverAndLoadLocal) {
        this.driverAndLoadLocal = driverAndLoadLocal;
    }

    public Integer getDriverAndUnLoad() {
        return driverAndUnLoad;
    }

    public void setDriverAndUnLoad(Integer driverAndUnLoad) {
        this.driverAndUnLoad = driverAndUnLoad;
    }

    public String getLoadEta() {
        return loadEta;
    }

    public void setLoadEta(String loadEta) {
        this.loadEta = loadEta;
    }

    public Integer getLoadLocalAndDriver() {
        return loadLocalAndDriver;
    }

    public void setLoadLocalAndDriver(Integer loadLocalAndDriver) {
        this.loadLocalAndDriver = loadLocalAndDriver;
    }

    public List<OrderNode> getOrderNodeVOS() {
        return orderNodeVOS;
    }

    public void setOrderNodeVOS(List<OrderNode> orderNodeVOS) {
        this.orderNodeVOS = orderNodeVOS;
    }

    public Integer getUnLoadAndDriver() {
        return unLoadAndDriver;
    }

    public void setUnLoadAndDriver(Integer unLoadAndDriver) {
        this.unLoadAndDriver = unLoadAndDriver;
    }

    public String getUnLoadEta() {
        return unLoadEta;
    }

    public void setUnLoadEta(String unLoadEta) {
        this.unLoadEta = unLoadEta;
    }

    /**
     * Declared after the accessors. It is null until set, and getOrderNodeVOS returns this same
     * list.
     */
    List<OrderNode> orderNodeVOS;

}
