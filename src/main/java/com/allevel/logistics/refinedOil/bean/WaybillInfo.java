/*
 * Holds the full detail of one waybill as a mutable bean: vehicle and driver, goods and weights,
 * the start, loading and unloading places with coordinates, status and timing values, plus one
 * nested exception report and one region-check record. Every method is a getter or setter that
 * reads or assigns exactly one field, so nothing here computes, validates or links one field to
 * another. All fields are references and start as null until set, so strings, boxed numbers and
 * nested objects must be null-checked before use. The two nested types are inner classes, so each
 * instance is tied to an enclosing WaybillInfo.
 */
package com.allevel.logistics.refinedOil.bean;

import java.util.List;

/**
 * 运单信息
 */
public class WaybillInfo {

    /**
     * These three fields are private, unlike most fields below; those have no modifier, so any
     * class in this package can also read or assign them directly, without going through a setter.
     */
    private String spareConsigneeName ;
    private String spareConsigneePhone ;
    private String unLoadLocationAddress ;
    /**
     * 配送类型
     */
    String distributionType ;
    /**
     * 销售类型
     */
    String deliveryType ;
    /**
     * 用车时间
     */
    String useCarTime ;
    /**
     * 装车吨位
     */
    String actualLoadWg;
    /**
     * 卸车吨位
     */
    String actualUnLoadWg;
    /**
     * 部门
     */
    String belongsOrg ;
    /**
     * 车牌号
     */
    String carNo ;
    /**
     * 司机姓名
     */
    String driverName ;

    /**
     * 交管信息
     */
    CheckLog checkLog ;
    /**
     * 异常信息
     */
    ExReport exReport ;
    /**
     * 创建时间
     */
    String gmtCreate ;
    String goodsName ;
    /**
     * 到装车的预计到达时间
     */
    String loadEta ;
    /**
     * loadLocalCon and loadLocalConP pair with unLoadLocalCon and unLoadLocalConP further down;
     * each of the four is set on its own and none is filled from another.
     */
    String loadLocalCon ;
    String loadLocalConP ;
    /**
     * Coordinates are boxed Double, so an unset value is null rather than 0.0; unboxing it, as in
     * double lat = info.getLoadLocalLat(), throws NullPointerException, so check for null before
     * any distance or map math.
     */
    Double loadLocalLat ;
    Double loadLocalLon;
    String loadLocalName ;
    /**
     * orderNode and nextOrderNode are two separate references of the same type; setting one never
     * advances or clears the other, so a caller moving a waybill on has to set both itself.
     */
    OrderNode nextOrderNode ;
    OrderNode orderNode ;
    /**
     * orderStatus and orderStatusText are stored independently: changing the status does not
     * refresh its text, so a writer should set both together to keep them matching.
     */
    String orderStatus ;
    String orderStatusText ;
    /**
     * Times such as orderTime, gmtCreate, useCarTime and the two ETAs are kept as strings, so no
     * format is parsed or checked here, and comparing them as strings orders them correctly only
     * if every value uses the same fixed-width layout.
     */
    String orderTime ;
    /**
     * 订购量
     */
    String shipWt ;
    /**
     * 起点
     */
    String startingPoint ;
    /**
     * The starting point has its own coordinate pair, separate from the loading-location pair, and
     * nothing here checks that the two agree.
     */
    Double startingPointLat ;
    Double startingPointLon ;
    /**
     * 到终点（卸车）
     */
    String unLoadEta;
    /**
     * Unloading fields mirror the loading ones; unLoadLocalName, unLoadLocationAddress and
     * detailAddress are three independent strings, and none is derived from another.
     */
    String unLoadLocalCon ;
    String unLoadLocalConP ;
    Double unLoadLocalLat ;
    Double unLoadLocalLon ;
    String unLoadLocalName ;
    /**
     * waybill is this record's number, while ExReport keeps its own waybillNo; the two are never
     * compared or copied between each other here.
     */
    String waybill ;
    /**
     * Holds a single region record, not a list, and its type is an inner class, so it has to be
     * built from an existing WaybillInfo, e.g. info.new EleRegionInfoCountVO().
     */
    EleRegionInfoCountVO eleRegionInfoCountVO;
    //标准地址
    private String detailAddress;



    /**
     * 司机实际装载重量
     */
    String driverActualLoadWg;

    /**
     * 司机实际卸载重量
     */
    String driverActualUnLoadWg;

    /**
     * 工程项目编号
     */
    String projectNo;

    /**
     * 始发基地编码
     */
    String originBaseCode;

    public String getSpareConsigneeName() {
        return spareConsigneeName;
    }

    public void setSpareConsigneeName(String spareConsigneeName) {
        this.spareConsigneeName = spareConsigneeName;
    }

    public String getSpareConsigneePhone() {
        return spareConsigneePhone;
    }

    public void setSpareConsigneePhone(String spareConsigneePhone) {
        this.spareConsigneePhone = spareConsigneePhone;
    }

    public String getUnLoadLocationAddress() {
        return unLoadLocationAddress;
    }

    public void setUnLoadLocationAddress(String unLoadLocationAddress) {
        this.unLoadLocationAddress = unLoadLocationAddress;
    }

    public String getDeliveryType() {
        return deliveryType;
    }

    public void setDeliveryType(String deliveryType) {
        this.deliveryType = deliveryType;
    }

    public String getDistributionType() {
        return distributionType;
    }

    public void setDistributionType(String distributionType) {
        this.distributionType = distributionType;
    }

    public String getUseCarTime() {
        return useCarTime;
    }

    public void setUseCarTime(String useCarTime) {
        this.useCarTime = useCarTime;
    }

    public String getActualLoadWg() {
        return actualLoadWg;
    }

    /**
     * Weights are stored as the strings given; a caller needing a number must parse them, e.g.
     * Double.parseDouble("12.5") gives 12.5, while a null value makes parseDouble throw
     * NullPointerException and text such as "12.5t" throws NumberFormatException.
     */
    public void setActualLoadWg(String actualLoadWg) {
        this.actualLoadWg = actualLoadWg;
    }

    /**
     * Load and unload weights are separate values and no difference is computed, so with 30.0
     * loaded and 29.8 unloaded, working out the 0.2 shortfall is left to the caller.
     */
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

    /**
     * Stores the given reference as is, so later changes made through that object show through
     * getCheckLog(); passing null clears it.
     */
    public void setCheckLog(CheckLog checkLog) {
        this.checkLog = checkLog;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public ExReport getExReport() {
        return exReport;
    }

    /**
     * Replaces any earlier report, since only one exception report is held per waybill here;
     * passing null removes it.
     */
    public void setExReport(ExReport exReport) {
        this.exReport = exReport;
    }

    public String getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(String gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getLoadEta() {
        return loadEta;
    }

    public void setLoadEta(String loadEta) {
        this.loadEta = loadEta;
    }

    public String getLoadLocalCon() {
        return loadLocalCon;
    }

    public void setLoadLocalCon(String loadLocalCon) {
        this.loadLocalCon = loadLocalCon;
    }

    public String getLoadLocalConP() {
        return loadLocalConP;
    }

    public void setLoadLocalConP(String loadLocalConP) {
        this.loadLocalConP = loadLocalConP;
    }

    public String getLoadLocalName() {
        return loadLocalName;
    }

    public void setLoadLocalName(String loadLocalName) {
        this.loadLocalName = loadLocalName;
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

    /**
     * Setting the current node leaves nextOrderNode as it was, so both must be updated together
     * when the waybill moves on.
     */
    public void setOrderNode(OrderNode orderNode) {
        this.orderNode = orderNode;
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

    public String getUnLoadEta() {
        return unLoadEta;
    }

    public void setUnLoadEta(String unLoadEta) {
        this.unLoadEta = unLoadEta;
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

    public String getWaybill() {
        return waybill;
    }

    public void setWaybill(String waybill) {
        this.waybill = waybill;
    }

    public Double getStartingPointLat() {
        return startingPointLat;
    }

    public void setStartingPointLat(Double startingPointLat) {
        this.startingPointLat = startingPointLat;
    }

    public Double getStartingPointLon() {
        return startingPointLon;
    }

    public void setStartingPointLon(Double startingPointLon) {
        this.startingPointLon = startingPointLon;
    }

    public Double getLoadLocalLat() {
        return loadLocalLat;
    }

    public void setLoadLocalLat(Double loadLocalLat) {
        this.loadLocalLat = loadLocalLat;
    }

    public Double getLoadLocalLon() {
        return loadLocalLon;
    }

    public void setLoadLocalLon(Double loadLocalLon) {
        this.loadLocalLon = loadLocalLon;
    }

    public Double getUnLoadLocalLat() {
        return unLoadLocalLat;
    }

    public void setUnLoadLocalLat(Double unLoadLocalLat) {
        this.unLoadLocalLat = unLoadLocalLat;
    }

    public Double getUnLoadLocalLon() {
        return unLoadLocalLon;
    }

    public void setUnLoadLocalLon(Double unLoadLocalLon) {
        this.unLoadLocalLon = unLoadLocalLon;
    }

    public EleRegionInfoCountVO getEleRegionInfoCountVO() {
        return eleRegionInfoCountVO;
    }

    public void setEleRegionInfoCountVO(EleRegionInfoCountVO eleRegionInfoCountVO) {
        this.eleRegionInfoCountVO = eleRegionInfoCountVO;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    /**
     * driverActualLoadWg and driverActualUnLoadWg sit beside actualLoadWg and actualUnLoadWg as
     * separate fields; setting one pair leaves the other untouched, so any comparison between them
     * reads both pairs.
     */
    public String getDriverActualLoadWg() {
        return driverActualLoadWg;
    }

    public void setDriverActualLoadWg(String driverActualLoadWg) {
        this.driverActualLoadWg = driverActualLoadWg;
    }

    public String getDriverActualUnLoadWg() {
        return driverActualUnLoadWg;
    }

    public void setDriverActualUnLoadWg(String driverActualUnLoadWg) {
        this.driverActualUnLoadWg = driverActualUnLoadWg;
    }

    public String getProjectNo() {
        return projectNo;
    }

    public void setProjectNo(String projectNo) {
        this.projectNo = projectNo;
    }

    public String getOriginBaseCode() {
        return originBaseCode;
    }

    public void setOriginBaseCode(String originBaseCode) {
        this.originBaseCode = originBaseCode;
    }

    /**
     * Non-static inner class, so each instance holds a hidden reference to the WaybillInfo that
     * created it and cannot be built with plain new from a static context; all its fields are
     * strings or boxed numbers and start null.
     */
    public class EleRegionInfoCountVO {

        //签到详情
        String checkInDetail ;
        //距离
        Double distance;
        Double latitude;
        Double longitude;

        /**
         * No unit is fixed here for radius or distance, and nothing compares them, so deciding
         * whether a point lies inside the region, e.g. distance 120.0 against radius 500.0, is
         * left to the caller.
         */
        Double radius;

        String regionName;

        /**
         * warnType and checkInDetail are free strings; no set of allowed values is enforced.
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
     * Non-static inner class like EleRegionInfoCountVO, so it is created through an enclosing
     * instance, e.g. info.new ExReport(); its fields start null until set.
     */
    public class ExReport {
        /**
         *  联系电话
         */
        String contactPhone ;
        /**
         *  异常原因
         */
        String exceptionReason ;
        /**
         *  异常类型
         */
        String exceptionType ;
        String exceptionTypeText ;
        /**
         * This gmtCreate is the report's own value, separate from the outer WaybillInfo field of
         * the same name; reading one never returns the other.
         */
        String gmtCreate ;
        /**
         * Handler and reporter each have a name and an id in separate fields; nothing ensures that
         * a name matches its id.
         */
        String handleMan ;
        String handleManId ;
        String handleResult ;
        String handleTime ;
        String id ;
        List<String> images;
        /**
         * Report coordinates are boxed Double and null until set, so unboxing an unset lat or lon
         * throws NullPointerException.
         */
        Double lat ;
        Double lon ;
        String reportMan ;
        String reportManId ;
        /**
         * status and statusText are independent strings; changing the status does not update its
         * text.
         */
        String status ;
        String statusText ;
        String waybillNo ;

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

        /**
         * Keeps the list passed in, not a copy, so later changes to that list are seen through
         * getImages(); the field is null, not an empty list, until set.
         */
        public void setImages(List<String> images) {
            this.images = images;
        }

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

        public String getWaybillNo() {
            return waybillNo;
        }

        public void setWaybillNo(String waybillNo) {
            this.waybillNo = waybillNo;
        }
    }

}
