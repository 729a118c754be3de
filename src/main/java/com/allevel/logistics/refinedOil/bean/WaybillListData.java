/*
 * Describes one row of a waybill list: identifiers, goods and tonnage, loading place and unloading
 * destinations, status values and merge information. It is a plain mutable bean with one getter
 * and one setter per field and no other logic, so every field is null until set. Some fields are
 * declared after the accessors, which does not change behaviour.
 */
package com.allevel.logistics.refinedOil.bean;

import java.util.List;

/**
 * 运单列表数据结构
 */
public class WaybillListData {
    /**
     * 用车计划id
     */
    String id ;
    /**
     * 运单
     */
    String waybill ;
    /**
     * 配送单号
     */
    Integer distributionNo ;
    /**
     * 配送吨位
     */
    String distributionWg ;
    /**
     * 物品名称（油品）
     */
    String goodsName ;
    /**
     * 运单状态
     */
    String orderStatus ;
    /**
     * 车牌号
     */
    String carNo ;
    /**
     * 工程项目编号
     */
    String projectNo ;
    /**
     * 物资油库
     */
    String loadLocation ;
    /**
     * 送货地
     */
    List<String> unLoadLocation ;
    /**
     * 订购时间
     */
    String orderTime ;
    /**
     * 运单状态描述
     */
    String statusText ;
    /**
     * 状态枚举
     */
    String statusEnum ;
    /**
     * 配送类型
     */
    String distributionType ;
    /**
     * 创建时间
     */
    String gmtCreate ;
    /**
     * 合单类型
     */
    String combinType;
    /**
     * 合单类型描述
     */
    String combinTypeDesc;
    /**
     * 是否存在合单
     */
    Boolean hasCombined;
    /**
     * hasCombined is a Boolean, so it can be true, false or null; if (row.getHasCombined()) throws
     * NullPointerException when unset, while Boolean.TRUE.equals(row.getHasCombined()) treats null
     * as false.
     */
    public Boolean getHasCombined() {
        return hasCombined;
    }

    public void setHasCombined(Boolean hasCombined) {
        this.hasCombined = hasCombined;
    }

    /**
     * combinType and combinTypeDesc are set separately, and hasCombined is not derived from them,
     * so keeping all three consistent is up to the code that fills the row.
     */
    public String getCombinType() {
        return combinType;
    }

    public void setCombinType(String combinType) {
        this.combinType = combinType;
    }

    public String getCombinTypeDesc() {
        return combinTypeDesc;
    }

    public void setCombinTypeDesc(String combinTypeDesc) {
        this.combinTypeDesc = combinTypeDesc;
    }

    public String getWaybill() {
        return waybill;
    }

    public void setWaybill(String waybill) {
        this.waybill = waybill;
    }

    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    /**
     * distributionNo is an Integer here but a String in WaybillInfoCtrl, so copying between the
     * two needs a conversion: Integer.valueOf("12") gives 12, a non-numeric string throws
     * NumberFormatException, and unboxing a null Integer throws NullPointerException.
     */
    public Integer getDistributionNo() {
        return distributionNo;
    }

    public void setDistributionNo(Integer distributionNo) {
        this.distributionNo = distributionNo;
    }

    public String getDistributionType() {
        return distributionType;
    }

    public void setDistributionType(String distributionType) {
        this.distributionType = distributionType;
    }

    public String getDistributionWg() {
        return distributionWg;
    }

    public void setDistributionWg(String distributionWg) {
        this.distributionWg = distributionWg;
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

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLoadLocation() {
        return loadLocation;
    }

    public void setLoadLocation(String loadLocation) {
        this.loadLocation = loadLocation;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getProjectNo() {
        return projectNo;
    }

    public void setProjectNo(String projectNo) {
        this.projectNo = projectNo;
    }

    public String getStartingPoint() {
        return startingPoint;
    }

    public void setStartingPoint(String startingPoint) {
        this.startingPoint = startingPoint;
    }

    /**
     * statusEnum, statusText and orderStatus are three independent strings; changing one does not
     * update the others.
     */
    public String getStatusEnum() {
        return statusEnum;
    }

    public void setStatusEnum(String statusEnum) {
        this.statusEnum = statusEnum;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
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

    /**
     * unLoadLocation holds several destinations as a list kept by reference, while unLoadLocalCon
     * and unLoadLocationAddress are single strings; none of these is filled from another.
     */
    public List<String> getUnLoadLocation() {
        return unLoadLocation;
    }

    public void setUnLoadLocation(List<String> unLoadLocation) {
        this.unLoadLocation = unLoadLocation;
    }

    public String getUnLoadLocationAddress() {
        return unLoadLocationAddress;
    }

    public void setUnLoadLocationAddress(String unLoadLocationAddress) {
        this.unLoadLocationAddress = unLoadLocationAddress;
    }

    /**
     * 起点 （出库，装车）
     */
    String startingPoint ;
    /**
     * 目的地（终点，卸车）
     */
    String unLoadLocalCon ;
    String unLoadLocalConP ;
    /**
     * 收货地址
     */
    String unLoadLocationAddress ;
}
