/*
 * Holds one row of a list as a serializable bean that combines ids, names, times, and a numeric
 * status with its description. Every field is set and read through a direct getter and setter
 * pair, with no validation and no logic tying fields together.
 */
package com.allevel.logistics.jsSales.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable without a declared serialVersionUID, so the class's structure determines the id and
 * any field change breaks reading older serialized forms. The warnType list must also be a
 * serializable List implementation when the bean is written.
 */
public class WaybillCheckList implements Serializable {
    private String carNo;
    private String carrierName;
    private String goodsName;
    private String loadEta;
    private String loadLocalId;
    private String loadLocalName;
    private String projectNo;
    private String shipWt;
    /**
     * status and statusDesc are stored independently, and setting one never updates the other.
     * Callers that change the status must also set the description themselves to keep the two
     * matching.
     */
    private Integer status;
    private String unLoadLocalId;
    private String unLoadLocalName;
    /**
     * The list is stored by reference, not copied, so the caller's list and this bean share any
     * changes.
     */
    private List<String> warnType;
    private String waybill;
    private String statusDesc;
    /**
     * waybill and waybillId are two separate strings, and no code here derives one from the other.
     */
    private String waybillId;
    private String orderTime;
    private String checkLogId;

    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public String getCarrierName() {
        return carrierName;
    }

    public void setCarrierName(String carrierName) {
        this.carrierName = carrierName;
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

    public String getLoadLocalId() {
        return loadLocalId;
    }

    public void setLoadLocalId(String loadLocalId) {
        this.loadLocalId = loadLocalId;
    }

    public String getLoadLocalName() {
        return loadLocalName;
    }

    public void setLoadLocalName(String loadLocalName) {
        this.loadLocalName = loadLocalName;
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

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getUnLoadLocalId() {
        return unLoadLocalId;
    }

    public void setUnLoadLocalId(String unLoadLocalId) {
        this.unLoadLocalId = unLoadLocalId;
    }

    public String getUnLoadLocalName() {
        return unLoadLocalName;
    }

    public void setUnLoadLocalName(String unLoadLocalName) {
        this.unLoadLocalName = unLoadLocalName;
    }

    public List<String> getWarnType() {
        return warnType;
    }

    public void setWarnType(List<String> warnType) {
        this.warnType = warnType;
    }

    public String getWaybill() {
        return waybill;
    }

    public void setWaybill(String waybill) {
        this.waybill = waybill;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }

    public String getWaybillId() {
        return waybillId;
    }

    public void setWaybillId(String waybillId) {
        this.waybillId = waybillId;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

	/**
	 * Returns null until setCheckLogId is called, since nothing else assigns this field.
	 */
	public String getCheckLogId() {
		return checkLogId;
	}

	public void setCheckLogId(String checkLogId) {
		this.checkLogId = checkLogId;
	}

   
}
