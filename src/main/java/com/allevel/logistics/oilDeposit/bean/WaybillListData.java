/*
 * Carries one flattened row of a waybill list: strings for names, codes and status, plus boxed
 * integers for two status flags. Accessors only read and write fields. Unlike WaybillInfo it does
 * not implement Serializable, and it has no computed values.
 */
package com.allevel.logistics.oilDeposit.bean;

public class WaybillListData {

    String driverName;//司机姓名
    String orderStatus;
    String orderStatusDesc;
    /**
     * goods is a single String here, not a list, so any joining of several goods is done by
     * whoever fills this field.
     */
    String goods;
    String loadLocalName;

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

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getGoods() {
        return goods;
    }

    public void setGoods(String goods) {
        this.goods = goods;
    }

    public String getLoadLocalName() {
        return loadLocalName;
    }

    public void setLoadLocalName(String loadLocalName) {
        this.loadLocalName = loadLocalName;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public String getUnloadLocalName() {
        return unloadLocalName;
    }

    public void setUnloadLocalName(String unloadLocalName) {
        this.unloadLocalName = unloadLocalName;
    }

    /**
     * Fields declared between or after the accessors behave exactly like the ones at the top;
     * their position in the class body does not change access or the default null value.
     */
    String orderCode;//订单号

    /**
     * Returns the boxed value, which is null when never set; unbox only after a null check.
     */
    public Integer getUrgentStatus() {
        return urgentStatus;
    }

    public void setUrgentStatus(Integer urgentStatus) {
        this.urgentStatus = urgentStatus;
    }

    /**
     * Same boxed-Integer rule as urgentStatus: null when unset.
     */
    public Integer getDutyStatus() {
        return dutyStatus;
    }

    public void setDutyStatus(Integer dutyStatus) {
        this.dutyStatus = dutyStatus;
    }

    public String getLoadUnloadType() {
        return loadUnloadType;
    }

    public void setLoadUnloadType(String loadUnloadType) {
        this.loadUnloadType = loadUnloadType;
    }

    /**
     * These last fields are still package-private and default to null like the rest.
     */
    String orderDate;
    String plateNumber;
    String unloadLocalName;

    //紧急状态
    Integer urgentStatus;
    //值班状态
    Integer dutyStatus;

    //装卸货方式
    String loadUnloadType;
}
