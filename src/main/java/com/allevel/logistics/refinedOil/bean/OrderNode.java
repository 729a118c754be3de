/*
 * Holds one progress step as three strings and a boxed Boolean flag, with plain getters and
 * setters.
 */
package com.allevel.logistics.refinedOil.bean;

import java.io.Serializable;

/**
 * One step of a waybill's progress: its name, when it was reached and whether it is reached
 * (aglow).
 */
public class OrderNode implements Serializable {
    /**
     * No serialVersionUID is declared, so changing the fields changes the derived one, and older
     * serialized steps no longer read back.
     */
    private String statusDesc;
    private String statusTime;
    private String orderStatusEnum;
    /**
     * Boxed Boolean: null when absent, so it has three states, and unboxing it unchecked throws.
     */
    private Boolean aglow;

    public String getStatusDesc() {
        return statusDesc;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }

    public String getStatusTime() {
        return statusTime;
    }

    public void setStatusTime(String statusTime) {
        this.statusTime = statusTime;
    }

    public String getOrderStatusEnum() {
        return orderStatusEnum;
    }

    public void setOrderStatusEnum(String orderStatusEnum) {
        this.orderStatusEnum = orderStatusEnum;
    }

    public Boolean getAglow() {
        return aglow;
    }

    public void setAglow(Boolean aglow) {
        this.aglow = aglow;
    }

}
