/*
 * Carries one distribution order together with the waybills dispatched under it: weights, goods,
 * locations, statuses and timing as strings, plus a waybillList of WaybillVO entries. It is a
 * plain mutable bean in which every field has one getter and one setter, and no method computes or
 * checks anything. Unset fields, including waybillList, are null.
 */
package com.allevel.logistics.refinedOil.bean;

import java.util.List;

public class WaybillInfoCtrl {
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

    /**
     * The fields are declared after the first accessors, which Java allows; they have no modifier,
     * so classes in this package can also assign them directly.
     */
    String actualLoadWg ;
    String actualUnLoadWg ;
    String deliveryType ;

    public String getDeliveryType() {
        return deliveryType;
    }

    public void setDeliveryType(String deliveryType) {
        this.deliveryType = deliveryType;
    }

    /**
     * dispatchedWg, distributionWg and leftWg are separate strings; leftWg is never computed from
     * the other two, so 40 distributed and 25 dispatched does not make it 15 unless a caller sets
     * that.
     */
    String dispatchedWg ;

    String distributionNo ;
    String distributionOrg ;
    String distributionType ;
    String distributionWg ;
    String gmtCreate ;
    String goodsName ;
    String leftWg ;
    String loadLocation ;
    /**
     * orderStatus and status are two independent strings; neither is derived from or kept in step
     * with the other.
     */
    String orderStatus ;
    String projectNo ;
    String startingPoint ;
    String status ;
    String tripIdxNo ;
    String useCarTime ;
    /**
     * Holds the list given to setWaybillList by reference, so changes to that list afterwards are
     * seen through getWaybillList(); it is null, not empty, until set.
     */
    List<WaybillVO> waybillList ;


    //实际终点和起点
    String actEndPoint;
    String actStartPoint;

    public String getDispatchedWg() {
        return dispatchedWg;
    }

    public void setDispatchedWg(String dispatchedWg) {
        this.dispatchedWg = dispatchedWg;
    }

    public String getDistributionNo() {
        return distributionNo;
    }

    public void setDistributionNo(String distributionNo) {
        this.distributionNo = distributionNo;
    }

    public String getDistributionOrg() {
        return distributionOrg;
    }

    public void setDistributionOrg(String distributionOrg) {
        this.distributionOrg = distributionOrg;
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

    public String getLeftWg() {
        return leftWg;
    }

    public void setLeftWg(String leftWg) {
        this.leftWg = leftWg;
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTripIdxNo() {
        return tripIdxNo;
    }

    public void setTripIdxNo(String tripIdxNo) {
        this.tripIdxNo = tripIdxNo;
    }

    public String getUseCarTime() {
        return useCarTime;
    }

    public void setUseCarTime(String useCarTime) {
        this.useCarTime = useCarTime;
    }

    public List<WaybillVO> getWaybillList() {
        return waybillList;
    }

    public void setWaybillList(List<WaybillVO> waybillList) {
        this.waybillList = waybillList;
    }

    public String getActEndPoint() {
        return actEndPoint;
    }

    public void setActEndPoint(String actEndPoint) {
        this.actEndPoint = actEndPoint;
    }

    public String getActStartPoint() {
        return actStartPoint;
    }

    public void setActStartPoint(String actStartPoint) {
        this.actStartPoint = actStartPoint;
    }
}
