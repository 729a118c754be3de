/*
 * Holds one waybill record as a mutable bean: text fields, boxed Double coordinates, a list of
 * image strings, and nested objects for a region count, an exception report, a check log and two
 * order nodes. No method computes, validates or converts anything. Each getter returns the stored
 * reference and each setter overwrites it, so values leave exactly as other code set them. The two
 * inner classes give the nested records their own fields, and each of their instances is bound to
 * an enclosing WaybillVO. Default Java serialization writes every non-transient field, so nested
 * objects are written along with the waybill.
 */
package com.allevel.logistics.refinedOil.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding, removing or
 * retyping a field changes it, and instances serialized before the change can then no longer be
 * read back by default serialization.
 */
public class WaybillVO implements Serializable {
    /**
     * Fields have no access modifier, so any class in this package can read or write them directly
     * and skip the setters. String values are stored untouched, so null, empty or padded text
     * passes through without any check.
     */
    String actualLoadWg;
    String actualUnLoadWg;
    String belongsOrg;
    String carNo;
    /**
     * Object-typed fields such as checkLog, exReport, eleRegionInfoCountVO and the two OrderNode
     * references start as null and stay null until their setter runs, so callers need a null check
     * before reading through them.
     */
    CheckLog checkLog;
    String consignee;
    String consigneePhone;
    String details;
    String distributionType;
    String driverName;
    /**
     * An EleRegionInfoCountVO is created as someWaybill.new EleRegionInfoCountVO(), but nothing
     * requires that enclosing waybill to be the one it is later set on.
     */
    EleRegionInfoCountVO eleRegionInfoCountVO;
    ExReport exReport;
    String goodsName;
    String id;
    String loadLocalName;
    String orderStatus;
    String orderStatusText;
    String orderTime;
    String originBaseCode;
    String projectNo;
    String shipWt;
    String spareConsignee;
    String spareConsigneePhone;
    String startingPoint;
    String unLoadLocalCon;
    String unLoadLocalConP;
    String unLoadLocalName;
    String unLoadLocationAddress;
    /**
     * waybill and id are separate values; nothing in this class links or compares them.
     */
    String waybill;
    /**
     * nextOrderNode and orderNode are independent references; setting one never shifts or clears
     * the other.
     */
    OrderNode nextOrderNode;
    OrderNode orderNode;
    /**
     * Coordinates are boxed Double, so an unset one is null. Unboxing it, as in arithmetic or when
     * passing it to a double parameter, throws NullPointerException.
     */
    Double loadLocalLat;
    Double loadLocalLon;
    /**
     * loadEta and unLoadEta are free text; no format is parsed or enforced here.
     */
    String loadEta;
    String unLoadEta;
    /**
     * Held as String, so sorting by this value is lexical: "10" sorts before "9" because '1' is
     * less than '9'.
     */
    String unloadIdxNo;

    /**
     * Returns the stored list itself rather than a copy, so a caller that changes it changes this
     * waybill. The result is null when the setter was never called.
     */
    public List<String> getWaybillImg() {
        return waybillImg;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show
     * through getWaybillImg.
     */
    public void setWaybillImg(List<String> waybillImg) {
        this.waybillImg = waybillImg;
    }

    /**
     * Declared below its accessors, which has no effect in Java. Like the other fields, it
     * defaults to null.
     */
    List<String> waybillImg;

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

    public String getBelongsOrg() {
        return belongsOrg;
    }

    public void setBelongsOrg(String belongsOrg) {
        this.belongsOrg = belongsOrg;
    }

    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public CheckLog getCheckLog() {
        return checkLog;
    }

    public void setCheckLog(CheckLog checkLog) {
        this.checkLog = checkLog;
    }

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getConsigneePhone() {
        return consigneePhone;
    }

    public void setConsigneePhone(String consigneePhone) {
        this.consigneePhone = consigneePhone;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getDistributionType() {
        return distributionType;
    }

    public void setDistributionType(String distributionType) {
        this.distributionType = distributionType;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public EleRegionInfoCountVO getEleRegionInfoCountVO() {
        return eleRegionInfoCountVO;
    }

    public void setEleRegionInfoCountVO(EleRegionInfoCountVO eleRegionInfoCountVO) {
        this.eleRegionInfoCountVO = eleRegionInfoCountVO;
    }

    public ExReport getExReport() {
        return exReport;
    }

    public void setExReport(ExReport exReport) {
        this.exReport = exReport;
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

    /**
     * orderStatus and orderStatusText are set independently, and nothing derives one from the
     * other. A caller that changes the status must also set the text to keep the two matching.
     */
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

    public String getOriginBaseCode() {
        return originBaseCode;
    }

    public void setOriginBaseCode(String originBaseCode) {
        this.originBaseCode = originBaseCode;
    }

    public String getProjectNo() {
        return projectNo;
    }

    public void setProjectNo(String projectNo) {
        this.projectNo = projectNo;
    }

    public String getShipWt() {
        return shipWt;
    }

    public void setShipWt(String shipWt) {
        this.shipWt = shipWt;
    }

    public String getSpareConsignee() {
        return spareConsignee;
    }

    public void setSpareConsignee(String spareConsignee) {
        this.spareConsignee = spareConsignee;
    }

    public String getSpareConsigneePhone() {
        return spareConsigneePhone;
    }

    public void setSpareConsigneePhone(String spareConsigneePhone) {
        this.spareConsigneePhone = spareConsigneePhone;
    }

    public String getStartingPoint() {
        return startingPoint;
    }

    public void setStartingPoint(String startingPoint) {
        this.startingPoint = startingPoint;
    }

    public String getUnLoadLocalCon() {
        return unLoadLocalCon;
    }

    public void setUnLoadLocalCon(String unLoadLocalCon) {
        this.unLoadLocalCon = unLoadLocalCon;
    }

    public String getUnLoadLocalConP() {
        return unLoadLocalConP;
    }

    public void setUnLoadLocalConP(String unLoadLocalConP) {
        this.unLoadLocalConP = unLoadLocalConP;
    }

    public String getUnLoadLocalName() {
        return unLoadLocalName;
    }

    public void setUnLoadLocalName(String unLoadLocalName) {
        this.unLoadLocalName = unLoadLocalName;
    }

    public String getUnLoadLocationAddress() {
        return unLoadLocationAddress;
    }

    public void setUnLoadLocationAddress(String unLoadLocationAddress) {
        this.unLoadLocationAddress = unLoadLocationAddress;
    }

    public String getWaybill() {
        return waybill;
    }

    public void setWaybill(String waybill) {
        this.waybill = waybill;
    }

    public OrderNode getNextOrderNode() {
        return nextOrderNode;
    }

    public void setNextOrderNode(OrderNode nextOrderNode) {
        this.nextOrderNode = nextOrderNode;
    }

    public OrderNode getOrderNode() {
        return orderNode;
    }

    public void setOrderNode(OrderNode orderNode) {
        this.orderNode = orderNode;
    }

    /**
     * Reads a field declared further down, beside unLoadLocalLat; both are null until set.
     */
    public Double getUnLoadLocalLon() {
        return unLoadLocalLon;
    }

    public void setUnLoadLocalLon(Double unLoadLocalLon) {
        this.unLoadLocalLon = unLoadLocalLon;
    }

    public Double getUnLoadLocalLat() {
        return unLoadLocalLat;
    }

    public void setUnLoadLocalLat(Double unLoadLocalLat) {
        this.unLoadLocalLat = unLoadLocalLat;
    }

    public Double getLoadLocalLon() {
        return loadLocalLon;
    }

    public void setLoadLocalLon(Double loadLocalLon) {
        this.loadLocalLon = loadLocalLon;
    }

    public Double getLoadLocalLat() {
        return loadLocalLat;
    }

    public void setLoadLocalLat(Double loadLocalLat) {
        this.loadLocalLat = loadLocalLat;
    }

    /**
     * Declared apart from loadLocalLat and loadLocalLon but behaves the same: both are boxed and
     * null by default.
     */
    Double unLoadLocalLon;
    Double unLoadLocalLat;
    public String getLoadEta() {
        return loadEta;
    }

    public void setLoadEta(String loadEta) {
        this.loadEta = loadEta;
    }

    public String getUnLoadEta() {
        return unLoadEta;
    }

    public void setUnLoadEta(String unLoadEta) {
        this.unLoadEta = unLoadEta;
    }
    public String getUnloadIdxNo() {
        return unloadIdxNo;
    }

    public void setUnloadIdxNo(String unloadIdxNo) {
        this.unloadIdxNo = unloadIdxNo;
    }
   /**
    * Non-static inner class: each instance holds a hidden reference to the WaybillVO that created
    * it. Default serialization of an instance therefore writes that enclosing waybill as well.
    */
   public class EleRegionInfoCountVO implements Serializable{
        String checkInDetail;

       public String getCheckInDetail() {
           return checkInDetail;
       }

       public void setCheckInDetail(String checkInDetail) {
           this.checkInDetail = checkInDetail;
       }

       /**
        * distance is only stored. Nothing here computes it from latitude, longitude and radius, so
        * the four values can disagree.
        */
       public Double getDistance() {
           return distance;
       }

       public void setDistance(Double distance) {
           this.distance = distance;
       }

       public Double getLatitude() {
           return latitude;
       }

       public void setLatitude(Double latitude) {
           this.latitude = latitude;
       }

       public Double getLongitude() {
           return longitude;
       }

       public void setLongitude(Double longitude) {
           this.longitude = longitude;
       }

       public Double getRadius() {
           return radius;
       }

       public void setRadius(Double radius) {
           this.radius = radius;
       }

       public String getRegionName() {
           return regionName;
       }

       public void setRegionName(String regionName) {
           this.regionName = regionName;
       }

       /**
        * warnType is unchecked text; any value, including null, is accepted.
        */
       public String getWarnType() {
           return warnType;
       }

       public void setWarnType(String warnType) {
           this.warnType = warnType;
       }

       Double distance;
        Double latitude;
        Double longitude;
        Double radius;
        String regionName;
        String warnType;
    }
    /**
     * Also a non-static inner class, so it is built through an enclosing WaybillVO, and
     * serializing it writes that waybill too.
     */
    public class ExReport implements Serializable{
        String contactPhone;
        /**
         * exceptionType and exceptionTypeText are stored separately, and no code keeps them
         * consistent.
         */
        String exceptionReason;
        String exceptionType;
        String exceptionTypeText;
        String gmtCreate;
        String handleMan;
        String handleManId;
        String handleResult;
        String handleTime;
        /**
         * This id shadows WaybillVO.id inside ExReport. A plain id in these methods means the
         * report's own field, and the outer one is reached as WaybillVO.this.id.
         */
        String id;
        /**
         * Stored and returned by reference, like waybillImg, so callers share the same list.
         */
        List<String> images;

        public String getContactPhone() {
            return contactPhone;
        }

        public void setContactPhone(String contactPhone) {
            this.contactPhone = contactPhone;
        }

        public String getExceptionReason() {
            return exceptionReason;
        }

        public void setExceptionReason(String exceptionReason) {
            this.exceptionReason = exceptionReason;
        }

        public String getExceptionType() {
            return exceptionType;
        }

        public void setExceptionType(String exceptionType) {
            this.exceptionType = exceptionType;
        }

        public String getExceptionTypeText() {
            return exceptionTypeText;
        }

        public void setExceptionTypeText(String exceptionTypeText) {
            this.exceptionTypeText = exceptionTypeText;
        }

        public String getGmtCreate() {
            return gmtCreate;
        }

        public void setGmtCreate(String gmtCreate) {
            this.gmtCreate = gmtCreate;
        }

        public String getHandleMan() {
            return handleMan;
        }

        public void setHandleMan(String handleMan) {
            this.handleMan = handleMan;
        }

        public String getHandleManId() {
            return handleManId;
        }

        public void setHandleManId(String handleManId) {
            this.handleManId = handleManId;
        }

        public String getHandleResult() {
            return handleResult;
        }

        public void setHandleResult(String handleResult) {
            this.handleResult = handleResult;
        }

        public String getHandleTime() {
            return handleTime;
        }

        public void setHandleTime(String handleTime) {
            this.handleTime = handleTime;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public List<String> getImages() {
            return images;
        }

        public void setImages(List<String> images) {
            this.images = images;
        }

        /**
         * lat and lon are boxed and may be null; they are separate from the waybill's load and
         * unload coordinates.
         */
        public Double getLat() {
            return lat;
        }

        public void setLat(Double lat) {
            this.lat = lat;
        }

        public Double getLon() {
            return lon;
        }

        public void setLon(Double lon) {
            this.lon = lon;
        }

        public String getReportMan() {
            return reportMan;
        }

        public void setReportMan(String reportMan) {
            this.reportMan = reportMan;
        }

        public String getReportManId() {
            return reportManId;
        }

        public void setReportManId(String reportManId) {
            this.reportManId = reportManId;
        }

        /**
         * status and statusText change independently; setting one leaves the other as it was.
         */
        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getStatusText() {
            return statusText;
        }

        public void setStatusText(String statusText) {
            this.statusText = statusText;
        }

        /**
         * waybillNo is separate from the outer waybill field, and nothing here keeps the two
         * equal.
         */
        public String getWaybillNo() {
            return waybillNo;
        }

        public void setWaybillNo(String waybillNo) {
            this.waybillNo = waybillNo;
        }

        Double lat;
        Double lon;
        String reportMan;
        String reportManId;
        String status;
        String statusText;
        String waybillNo;

    }
}
