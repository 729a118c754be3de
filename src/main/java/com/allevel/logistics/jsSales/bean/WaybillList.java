/*
 * Holds one summary row as a serializable bean of eleven strings. Each is read and written through
 * a plain getter and setter with no checks or defaults, so unset fields read as null.
 */
package com.allevel.logistics.jsSales.bean;

import java.io.Serializable;

/**
 * Declares no serialVersionUID, so its computed id follows the field layout and changes whenever a
 * field is added, removed or retyped.
 */
public class WaybillList implements Serializable {
    private String carNo;
    private String carrierInfoName;
    private String goodsName;
    private String id;
    private String loadLocalName;
    /**
     * orderStatus and statusDesc are independent strings, and updating one does not update the
     * other, so callers must set both to keep them consistent.
     */
    private String orderStatus;
    private String orderTime;
    private String statusDesc;
    private String unLoadLocalName;
    private String waybill;
    /**
     * shipWt is text, not a number, so callers that sum or compare weights must parse it and
     * handle null.
     */
    private String shipWt;

    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public String getCarrierInfoName() {
        return carrierInfoName;
    }

    public void setCarrierInfoName(String carrierInfoName) {
        this.carrierInfoName = carrierInfoName;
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

    /**
     * Returns orderTime exactly as stored, since no date parsing happens here.
     */
    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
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

    public String getShipWt() {
        return shipWt;
    }

    public void setShipWt(String shipWt) {
        this.shipWt = shipWt;
    }
}
