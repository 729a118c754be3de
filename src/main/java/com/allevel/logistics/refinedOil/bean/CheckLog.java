/*
 * Serializable record of one check-in entry: position, waybill, check-in texts, distance,
 * operator, creation time and order status, each as a plain field with a getter and setter and no
 * logic of its own. Because it is Serializable, a whole instance can be put in an Intent extra or
 * Bundle.
 */
package com.allevel.logistics.refinedOil.bean;

import java.io.Serializable;

public class CheckLog implements Serializable {
    /**
     * Coordinates are boxed Double, so they stay null when unset, and unboxing them into double
     * without a null check throws NullPointerException. Fields have no access modifier, so other
     * classes in this package can reach them without the setters.
     */
    Double latitude;
    Double longitude;
    String address;
    String waybill;

    String checkInTypeText;
    String checkInDestination;
    /**
     * Distance is kept as text, so any numeric comparison needs a parse first.
     */
    String distance;

    String checkInStatusText;
    String checkInDesc;
    String checkInMan;
    /**
     * The creation time is also a String, and no parsing or format check happens here.
     */
    String gmtCreate;

    String checkInDetail;
    /**
     * This msg is the record's own field and is unrelated to the msg in BaseData, which CheckLog
     * does not extend.
     */
    String msg;

    String orderStatus;

    String unLoadLocalName;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCheckInDesc() {
        return checkInDesc;
    }

    public void setCheckInDesc(String checkInDesc) {
        this.checkInDesc = checkInDesc;
    }

    public String getCheckInDestination() {
        return checkInDestination;
    }

    public void setCheckInDestination(String checkInDestination) {
        this.checkInDestination = checkInDestination;
    }

    public String getCheckInDetail() {
        return checkInDetail;
    }

    public void setCheckInDetail(String checkInDetail) {
        this.checkInDetail = checkInDetail;
    }

    public String getCheckInMan() {
        return checkInMan;
    }

    public void setCheckInMan(String checkInMan) {
        this.checkInMan = checkInMan;
    }

    public String getCheckInStatusText() {
        return checkInStatusText;
    }

    public void setCheckInStatusText(String checkInStatusText) {
        this.checkInStatusText = checkInStatusText;
    }

    public String getCheckInTypeText() {
        return checkInTypeText;
    }

    public void setCheckInTypeText(String checkInTypeText) {
        this.checkInTypeText = checkInTypeText;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(String gmtCreate) {
        this.gmtCreate = gmtCreate;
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

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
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
     * Getters return the stored reference unchanged, and setters accept null.
     */
    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
