/*
 * Holds one record's fields as a mutable bean, with a plain getter and setter per field and no
 * logic between them. Nothing is validated, converted or defaulted: every field starts as null and
 * keeps whatever a setter last stored. Times, weights and counts are kept as strings, so any
 * parsing or formatting happens in calling code. Unlike WaybillChange, WaybillCheckList,
 * WaybillInfo and WaybillList, it does not implement Serializable.
 */
package com.allevel.logistics.jsSales.bean;

import java.util.List;

/**
 * Because the class is not Serializable, Java serialization of an instance throws
 * NotSerializableException. The same happens when serializing a Serializable object that holds
 * one.
 */
public class ViolationInfo {
    private String belongTeam;
    private String carNo;
    private String carType;
    private String carrierName;
    private String changeTime;
    private String description;
    private String goodsName;
    /**
     * The setter stores the caller's list itself rather than a copy, so later changes to that list
     * are visible through the getter.
     */
    private List<String> imgs;
    private String loadEta;
    private String loadLocalId;
    private String loadLocalName;
    private String projectNo;
    private String shipWt;
    /**
     * This is a boxed Integer rather than an int, so an unset status reads as null. Unboxing it
     * into an int, for example in a switch or a comparison, throws NullPointerException.
     */
    private Integer status;
    private String unLoadLocalId;
    private String unLoadLocalName;
    /**
     * Like imgs, this is a plain list reference with no copying. A null list and an empty list are
     * separate states that the bean does not merge.
     */
    private List<String> warnType;
    private String waybill;
    private String carLicense;
    private String carNums;
    private String carTypeDesc;
    /**
     * This field is separate from description, and no method here links the two, so each must be
     * set on its own.
     */
    private String desc;
    private String orderTime;
    private String rectificationPeople;
    /**
     * Entries are ChangeData objects, and the list is stored and returned as the same reference.
     */
    private List<ChangeData> logs;


	public String getRectificationPeople() {
		return rectificationPeople;
	}

	public void setRectificationPeople(String rectificationPeople) {
		this.rectificationPeople = rectificationPeople;
	}

	public String getBelongTeam() {
        return belongTeam;
    }

    public void setBelongTeam(String belongTeam) {
        this.belongTeam = belongTeam;
    }

    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public String getCarType() {
        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public String getCarrierName() {
        return carrierName;
    }

    public void setCarrierName(String carrierName) {
        this.carrierName = carrierName;
    }

    public String getChangeTime() {
        return changeTime;
    }

    public void setChangeTime(String changeTime) {
        this.changeTime = changeTime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    /**
     * Returns the stored reference, which is null if setImgs was never called.
     */
    public List<String> getImgs() {
        return imgs;
    }

    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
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

    /**
     * Returns null rather than a default when no status was set.
     */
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

    public String getCarLicense() {
        return carLicense;
    }

    public void setCarLicense(String carLicense) {
        this.carLicense = carLicense;
    }

    public String getCarNums() {
        return carNums;
    }

    public void setCarNums(String carNums) {
        this.carNums = carNums;
    }

    public String getCarTypeDesc() {
        return carTypeDesc;
    }

    public void setCarTypeDesc(String carTypeDesc) {
        this.carTypeDesc = carTypeDesc;
    }

    /**
     * getDesc and getDescription return different fields, so callers must use the getter that
     * matches the field that was filled.
     */
    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public List<ChangeData> getLogs() {
        return logs;
    }

    public void setLogs(List<ChangeData> logs) {
        this.logs = logs;
    }
}
