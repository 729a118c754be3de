/*
 * Detail response for one distribution. It extends BaseData, so callers can check isOk before
 * reading the load and unload places, goods, planned and actual weights, use time, project number
 * and status text. The waybillList holds Waybill entries, each with its own vehicle, driver,
 * status, weights and places. All values arrive and stay as Strings, and nothing in the class
 * parses, totals or checks them.
 */
package com.allevel.logistics.refinedOil.bean;

import java.util.ArrayList;

public class DistributionDetail extends BaseData {
    private String loadLocationId;
    private String loadLocation;
    private String unLoadLocationId;
    private String unLoadLocation;
    private String goodsName;
    private String distributionWg;
    /**
     * Planned, loaded and unloaded weights sit in separate String fields, and nothing here
     * compares them or derives one from another. In DistributionListData the planned weight
     * distributionWg is a Double, but here it is kept as text.
     */
    private String actualLoadWg;
    private String actualUnLoadWg;
    /**
     * The use time is a String with no format enforced here.
     */
    private String useCarTime;
    private String projectNo;
    private String statusText;

    /**
     * Null until set. getWaybillList hands back this same list, so changes a caller makes to it
     * show up in this object, and callers should check for null before iterating.
     */
    private ArrayList<Waybill> waybillList;

    public String getActualLoadWg() {
        return actualLoadWg;
    }

    public void setActualLoadWg(String actualLoadWg) {
        this.actualLoadWg = actualLoadWg;
    }

    public String getActualUnLoadWg() {
        return actualUnLoadWg;
    }

    public void setActualUnLoadWg(String actualUnLoadWg) {
        this.actualUnLoadWg = actualUnLoadWg;
    }

    public String getDistributionWg() {
        return distributionWg;
    }

    public void setDistributionWg(String distributionWg) {
        this.distributionWg = distributionWg;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getLoadLocation() {
        return loadLocation;
    }

    public void setLoadLocation(String loadLocation) {
        this.loadLocation = loadLocation;
    }

    public String getLoadLocationId() {
        return loadLocationId;
    }

    public void setLoadLocationId(String loadLocationId) {
        this.loadLocationId = loadLocationId;
    }

    public String getProjectNo() {
        return projectNo;
    }

    public void setProjectNo(String projectNo) {
        this.projectNo = projectNo;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public String getUnLoadLocation() {
        return unLoadLocation;
    }

    public void setUnLoadLocation(String unLoadLocation) {
        this.unLoadLocation = unLoadLocation;
    }

    public String getUnLoadLocationId() {
        return unLoadLocationId;
    }

    public void setUnLoadLocationId(String unLoadLocationId) {
        this.unLoadLocationId = unLoadLocationId;
    }

    public String getUseCarTime() {
        return useCarTime;
    }

    public void setUseCarTime(String useCarTime) {
        this.useCarTime = useCarTime;
    }

    public ArrayList<Waybill> getWaybillList() {
        return waybillList;
    }

    public void setWaybillList(ArrayList<Waybill> waybillList) {
        this.waybillList = waybillList;
    }

    /**
     * Waybill is a non-static inner class, so each instance keeps a reference to an enclosing
     * DistributionDetail, and code outside this class must write detail.new Waybill() to build one
     * directly. Its fields have no access modifier and are visible across the package.
     */
    public class Waybill {
        String carNo;
        String driverName;
        String goodsName;
        /**
         * id and waybill are two separate String fields, and nothing here keeps them consistent
         * with each other.
         */
        String id;
        String loadLocalName;
        /**
         * The raw status and its display text are set independently, so a setter call on one
         * leaves the other unchanged.
         */
        String orderStatus;
          String orderStatusText;
        String orderTime;
        /**
         * Like the outer weights, shipWt, actualLoadWg and actualUnLoadWg are plain text and need
         * parsing before any arithmetic.
         */
        String shipWt;
        /**
         * startingPoint, loadLocalName and unLoadLocalName are all free text held as received.
         */
        String startingPoint;
          String actualLoadWg;
          String actualUnLoadWg;
          String unLoadLocalName;
        String waybill;

        public String getActualLoadWg() {
            return actualLoadWg;
        }

        public void setActualLoadWg(String actualLoadWg) {
            this.actualLoadWg = actualLoadWg;
        }

        public String getActualUnLoadWg() {
            return actualUnLoadWg;
        }

        public void setActualUnLoadWg(String actualUnLoadWg) {
            this.actualUnLoadWg = actualUnLoadWg;
        }

        public String getCarNo() {
            return carNo;
        }

        public void setCarNo(String carNo) {
            this.carNo = carNo;
        }

        public String getDriverName() {
            return driverName;
        }

        public void setDriverName(String driverName) {
            this.driverName = driverName;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getLoadLocalName() {
            return loadLocalName;
        }

        public void setLoadLocalName(String loadLocalName) {
            this.loadLocalName = loadLocalName;
        }

        public String getOrderStatus() {
            return orderStatus;
        }

        public void setOrderStatus(String orderStatus) {
            this.orderStatus = orderStatus;
        }

        public String getOrderStatusText() {
            return orderStatusText;
        }

        public void setOrderStatusText(String orderStatusText) {
            this.orderStatusText = orderStatusText;
        }

        public String getOrderTime() {
            return orderTime;
        }

        public void setOrderTime(String orderTime) {
            this.orderTime = orderTime;
        }

        public String getShipWt() {
            return shipWt;
        }

        public void setShipWt(String shipWt) {
            this.shipWt = shipWt;
        }

        public String getStartingPoint() {
            return startingPoint;
        }

        public void setStartingPoint(String startingPoint) {
            this.startingPoint = startingPoint;
        }

        public String getUnLoadLocalName() {
            return unLoadLocalName;
        }

        public void setUnLoadLocalName(String unLoadLocalName) {
            this.unLoadLocalName = unLoadLocalName;
        }

        public String getWaybill() {
            return waybill;
        }

        /**
         * Setters overwrite without any check, so passing null clears the value.
         */
        public void setWaybill(String waybill) {
            this.waybill = waybill;
        }
    }
}
