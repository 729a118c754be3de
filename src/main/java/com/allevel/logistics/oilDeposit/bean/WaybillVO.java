/*
 * Holds the detail view of one waybill: receiver and contacts, goods, plan and waybill numbers,
 * status, load and unload places with coordinates, weights, vehicle and driver, plus a check log,
 * an exception report and an electronic-fence summary. Every accessor reads or writes its field
 * directly, so nested objects and lists are shared, not copied. The two order-node fields use the
 * OrderNode type from the refinedOil package, not the one from this package that WaybillInfo uses.
 * ExReport and EleRegionInfoCountVO are non-static inner classes, so they can only be created
 * through a WaybillVO instance.
 */
package com.allevel.logistics.oilDeposit.bean;

import com.allevel.logistics.refinedOil.bean.CheckLog;

import java.util.List;

/**
 * Does not implement Serializable, so Java serialization of a WaybillVO throws
 * NotSerializableException.
 */
public class WaybillVO {
    String id;
    //客户名称：使用者
    String consignee;
    //单位
    String belongsOrg;
    //客户联系方式
    String consigneePhone;

    //商品
    String goodsName;
    /**
     * Weights such as shipWt, actualLoadWg and actualUnLoadWg are strings; callers that compute
     * with them must parse them and handle null or non-numeric text.
     */
    String shipWt;


    //计划号
    String projectNo;

    /**
     * A free-form string; no set of allowed values is enforced here.
     */
    String distributionType;
    //运单号
    String waybill;

    //状态
    String orderStatus;

    //状态描述
    String orderStatusText;

    //装卸货时间
    String orderTime;
    /**
     * The spare contact fields are independent of consignee and consigneePhone; nothing in this
     * class falls back to them when the main contact is null.
     */
    String spareConsignee;
    String spareConsigneePhone;
    String originBaseCode;
    //预计到货时间
    String loadEta;
    /**
     * Kept as a string like loadEta and never parsed here.
     */
    String unLoadEta;

    String startingPoint;
    String loadLocalName;

    /**
     * Coordinates are boxed Doubles stored as separate lon and lat fields; either can be null on
     * its own, so check both before use.
     */
    Double loadLocalLon;
    Double loadLocalLat;


    Double unLoadLocalLon;
    Double unLoadLocalLat;
    String actualLoadWg;
    String actualUnLoadWg;
    String carNo;
    String driverName;

    /**
     * The unload place fields are set independently; none is derived from the coordinates or from
     * each other.
     */
    String unLoadLocalName;
    String unLoadLocalCon;
    String unLoadLocalConP;
    String unLoadLocationAddress;

    //订单状态
    com.allevel.logistics.refinedOil.bean.OrderNode nextOrderNode;
    /**
     * Fully qualified as the refinedOil OrderNode because this package's own OrderNode would
     * otherwise be picked by the unqualified name; the two are distinct types and cannot be
     * assigned to each other.
     */
    com.allevel.logistics.refinedOil.bean.OrderNode orderNode;
    //当前轨迹 是否合规

    CheckLog checkLog;
    //异常上报
    ExReport exReport;
    /**
     * A plain string field, stored and returned as given.
     */
    String details;
    //司机电子围栏提示
    EleRegionInfoCountVO eleRegionInfoCountVO;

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

    /**
     * Returns the refinedOil OrderNode type, so code that also handles WaybillInfo nodes needs to
     * convert between the two OrderNode classes.
     */
    public com.allevel.logistics.refinedOil.bean.OrderNode getNextOrderNode() {
        return nextOrderNode;
    }

    public void setNextOrderNode(com.allevel.logistics.refinedOil.bean.OrderNode nextOrderNode) {
        this.nextOrderNode = nextOrderNode;
    }

    public com.allevel.logistics.refinedOil.bean.OrderNode getOrderNode() {
        return orderNode;
    }

    public void setOrderNode(com.allevel.logistics.refinedOil.bean.OrderNode orderNode) {
        this.orderNode = orderNode;
    }

    /**
     * Same null rule as the load coordinates: either value may be null independently.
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

    /**
     * Non-static inner class: it is created as vo.new EleRegionInfoCountVO() and keeps a hidden
     * reference to that WaybillVO.
     */
    public class EleRegionInfoCountVO{
        String checkInDetail;
        /**
         * distance and radius are boxed Doubles with no unit fixed by this class; any comparison
         * between them is left to the caller and must handle null.
         */
        Double distance;
        Double latitude;
        Double longitude;
        Double radius;
        String regionName;
        /**
         * warnType and checkInDetail are free strings, with no value set checked here.
         */
        String warnType;

        public String getCheckInDetail() {
            return checkInDetail;
        }

        public void setCheckInDetail(String checkInDetail) {
            this.checkInDetail = checkInDetail;
        }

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

        public String getWarnType() {
            return warnType;
        }

        public void setWarnType(String warnType) {
            this.warnType = warnType;
        }
    }

    /**
     * Non-static inner class, created only through a WaybillVO instance. Its fields named id and
     * gmtCreate belong to the report itself; inside ExReport, id refers to the report's field, and
     * the outer waybill's id is reached as WaybillVO.this.id.
     */
    public class ExReport{
        String contactPhone;
        String exceptionReason;
        String exceptionType;
        String exceptionTypeText;
        String gmtCreate;
        String handleMan;
        String handleManId;
        String handleResult;
        String handleTime;
        String id;
        /**
         * The image list is stored and returned by reference, not copied.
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
         * lat and lon are declared at the end of the class; declaration order does not affect
         * these accessors, and both start as null.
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
         * waybillNo belongs to the report and is not kept in step with the outer waybill field.
         */
        public String getWaybillNo() {
            return waybillNo;
        }

        public void setWaybillNo(String waybillNo) {
            this.waybillNo = waybillNo;
        }

        /**
         * Declared after the accessors but initialized like every other field, to null.
         */
        Double lat;
        Double lon;
        String reportMan;
        String reportManId;
        String status;
        String statusText;
        String waybillNo;
    }
}
