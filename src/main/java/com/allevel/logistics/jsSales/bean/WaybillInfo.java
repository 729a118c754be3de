/*
 * Gathers one record's full detail into a single serializable bean. It covers times, people,
 * places, status codes with descriptions, coordinates, and three nested lists for exceptions,
 * change entries and track points. Getters and setters are direct pairs with no validation,
 * computation or defaults, so a caller fills whatever subset it has and the rest stays null. Time,
 * weight and mileage values are strings, while coordinates are boxed Double. Serializing this bean
 * also serializes the nested lists and their elements.
 */
package com.allevel.logistics.jsSales.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java computes one from the class layout, and changing any
 * field changes that id and prevents older serialized instances from being read back.
 * Serialization also walks exceptionList, alterLogList and track. Each element type in them must
 * be Serializable, or writeObject fails with NotSerializableException.
 */
public class WaybillInfo implements Serializable {
    //超时与异常列表
    private List<WaybillException> exceptionList;
    //变更信息记录表
    private List<WaybillChange> alterLogList;
    //预约装货时间
    private String appointTime;
    //取消时间
    private String cancelTime;
    //车牌号
    private String carNo;
    //承运商code
    private String carrierInfoCode;
    //承运商名称
    private String carrierInfoName;
    //所属中心
    private String centerName;
    //发车时间
    private String departTime;
    //驾驶员姓名
    private String driverName;
    //押运员姓名
    private String escortName;
    //完成时间
    private String finishTime;
    //商品名，如原油
    private String goodsName;
    //运单id
    private String id;
    //装货地预计到达时间
    private String loadEta;
    //装货单位名称
    private String loadLocalName;
    //运单状态
    private String orderStatus;
    //运单状态描述
    private String orderStatusDesc;
    //抢单时间
    private String orderTakeTime;
    //下单时间
    private String orderTime;
    //当前位置
    private String position;
    //工程号
    private String projectNo;
    //进站异常时间
    private String stationErrorTime;
    //进站成功时间
    private String stationSuccessTime;
    //卸货地预计到达时间
    private String unLoadEta;
    //卸货单位名称
    private String unLoadLocalName;
    //出车编号
    private String waybill;
    //卸货时间
    private String deliveryTime;
    //出站异常时间
    private String deportErrorTime;
    //出站成功时间
    private String deportSuccessTime;
    //当前纬度
    private Double currentLat;
    //当前经度
    private Double currentLng;
    //当前时间
    private String currentTime;
    //出发地纬度
    private Double startLat;
    //出发地经度
    private Double startLng;
    //到达地纬度
    private Double unloadLat;
    //到达地经度
    private Double unloadLng;
    //装货地纬度
    private Double loadLat;
    //装货地经度
    private Double loadLng;
    //装车重量
    private String shipWt;
    //当前进程
    private String nextStatus;
    //当前进程描述
    private String nextStatusDesc;
    //当前进程用时
    private String nextTime;
    //里程
    private String mileage;
    //轨迹信息
    private List<WaybillLoc> track;

    /**
     * Returns the list reference held, or null if it was never set. Callers iterating it should
     * check for null, since an empty list and an unset field are distinct.
     */
    public List<WaybillException> getExceptionList() {
        return exceptionList;
    }

    public void setExceptionList(List<WaybillException> exceptionList) {
        this.exceptionList = exceptionList;
    }

    /**
     * Each entry is a WaybillChange holding paired before and after values, and this bean does not
     * order or filter them.
     */
    public List<WaybillChange> getAlterLogList() {
        return alterLogList;
    }

    public void setAlterLogList(List<WaybillChange> alterLogList) {
        this.alterLogList = alterLogList;
    }

    public String getAppointTime() {
        return appointTime;
    }

    public void setAppointTime(String appointTime) {
        this.appointTime = appointTime;
    }

    public String getCancelTime() {
        return cancelTime;
    }

    public void setCancelTime(String cancelTime) {
        this.cancelTime = cancelTime;
    }

    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public String getCarrierInfoCode() {
        return carrierInfoCode;
    }

    public void setCarrierInfoCode(String carrierInfoCode) {
        this.carrierInfoCode = carrierInfoCode;
    }

    public String getCarrierInfoName() {
        return carrierInfoName;
    }

    public void setCarrierInfoName(String carrierInfoName) {
        this.carrierInfoName = carrierInfoName;
    }

    public String getCenterName() {
        return centerName;
    }

    public void setCenterName(String centerName) {
        this.centerName = centerName;
    }

    /**
     * The many time fields are independent strings. Nothing checks their order; for example,
     * finishTime is not required to fall after departTime.
     */
    public String getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(String deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public String getDepartTime() {
        return departTime;
    }

    public void setDepartTime(String departTime) {
        this.departTime = departTime;
    }

    public String getDeportErrorTime() {
        return deportErrorTime;
    }

    public void setDeportErrorTime(String deportErrorTime) {
        this.deportErrorTime = deportErrorTime;
    }

    public String getDeportSuccessTime() {
        return deportSuccessTime;
    }

    public void setDeportSuccessTime(String deportSuccessTime) {
        this.deportSuccessTime = deportSuccessTime;
    }

    /**
     * Only names are stored for the driver and escort here, since this bean has no phone fields.
     */
    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getEscortName() {
        return escortName;
    }

    public void setEscortName(String escortName) {
        this.escortName = escortName;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(String finishTime) {
        this.finishTime = finishTime;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    /**
     * id is a String kept separately from waybill, and both are stored exactly as given.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLoadEta() {
        return loadEta;
    }

    public void setLoadEta(String loadEta) {
        this.loadEta = loadEta;
    }

    public String getLoadLocalName() {
        return loadLocalName;
    }

    public void setLoadLocalName(String loadLocalName) {
        this.loadLocalName = loadLocalName;
    }

    /**
     * orderStatus is a String code, not an enum or a number, so comparisons must use equals.
     * orderStatusDesc is set separately and is not updated along with it.
     */
    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getOrderStatusDesc() {
        return orderStatusDesc;
    }

    public void setOrderStatusDesc(String orderStatusDesc) {
        this.orderStatusDesc = orderStatusDesc;
    }

    public String getOrderTakeTime() {
        return orderTakeTime;
    }

    public void setOrderTakeTime(String orderTakeTime) {
        this.orderTakeTime = orderTakeTime;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getProjectNo() {
        return projectNo;
    }

    public void setProjectNo(String projectNo) {
        this.projectNo = projectNo;
    }

    public String getStationErrorTime() {
        return stationErrorTime;
    }

    public void setStationErrorTime(String stationErrorTime) {
        this.stationErrorTime = stationErrorTime;
    }

    public String getStationSuccessTime() {
        return stationSuccessTime;
    }

    public void setStationSuccessTime(String stationSuccessTime) {
        this.stationSuccessTime = stationSuccessTime;
    }

    public String getUnLoadEta() {
        return unLoadEta;
    }

    public void setUnLoadEta(String unLoadEta) {
        this.unLoadEta = unLoadEta;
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

    /**
     * currentLat and currentLng are boxed Double, so an unset coordinate is null, and passing it
     * where a primitive double is expected throws NullPointerException on unboxing. Latitude and
     * longitude have separate setters, so a caller can see one filled while the other is still
     * null.
     */
    public Double getCurrentLat() {
        return currentLat;
    }

    public void setCurrentLat(Double currentLat) {
        this.currentLat = currentLat;
    }

    public Double getCurrentLng() {
        return currentLng;
    }

    public void setCurrentLng(Double currentLng) {
        this.currentLng = currentLng;
    }

    /**
     * currentTime is a String that is not tied to the coordinate fields. Nothing here guarantees
     * it was set at the same moment as currentLat and currentLng.
     */
    public String getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    public Double getLoadLat() {
        return loadLat;
    }

    public void setLoadLat(Double loadLat) {
        this.loadLat = loadLat;
    }

    public Double getLoadLng() {
        return loadLng;
    }

    public void setLoadLng(Double loadLng) {
        this.loadLng = loadLng;
    }

    /**
     * nextStatus, nextStatusDesc and nextTime are three independent fields, and none is computed
     * from orderStatus or from each other.
     */
    public String getNextStatus() {
        return nextStatus;
    }

    public void setNextStatus(String nextStatus) {
        this.nextStatus = nextStatus;
    }

    public String getNextStatusDesc() {
        return nextStatusDesc;
    }

    public void setNextStatusDesc(String nextStatusDesc) {
        this.nextStatusDesc = nextStatusDesc;
    }

    public String getNextTime() {
        return nextTime;
    }

    public void setNextTime(String nextTime) {
        this.nextTime = nextTime;
    }

    /**
     * The start, load and unload coordinate pairs follow the same boxed Double rule as the current
     * position, so each half may be null on its own.
     */
    public Double getStartLat() {
        return startLat;
    }

    public void setStartLat(Double startLat) {
        this.startLat = startLat;
    }

    public Double getStartLng() {
        return startLng;
    }

    public void setStartLng(Double startLng) {
        this.startLng = startLng;
    }

    public Double getUnloadLat() {
        return unloadLat;
    }

    public void setUnloadLat(Double unloadLat) {
        this.unloadLat = unloadLat;
    }

    public Double getUnloadLng() {
        return unloadLng;
    }

    public void setUnloadLng(Double unloadLng) {
        this.unloadLng = unloadLng;
    }

    /**
     * shipWt is kept as a String, so any arithmetic on weights needs parsing by the caller. That
     * parsing must handle null and non-numeric text.
     */
    public String getShipWt() {
        return shipWt;
    }

    public void setShipWt(String shipWt) {
        this.shipWt = shipWt;
    }

    /**
     * mileage is likewise a String, stored exactly as given with no unit or number check.
     */
    public String getMileage() {
        return mileage;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    /**
     * Returns the same list object that was passed to setTrack. Its element order is whatever the
     * caller supplied, since this bean never sorts it.
     */
    public List<WaybillLoc> getTrack() {
        return track;
    }

    public void setTrack(List<WaybillLoc> track) {
        this.track = track;
    }
}
