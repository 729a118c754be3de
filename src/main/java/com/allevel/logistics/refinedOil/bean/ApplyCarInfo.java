/*
 * Holds the text fields of one vehicle-use application, each with a plain getter and setter.
 * ApplyCarInfoActivity reads it from the detail reply and copies every field except id onto its
 * screen.
 */
package com.allevel.logistics.refinedOil.bean;

/**
 * A vehicle-use application in detail.
 */
public class ApplyCarInfo {
    private String id;
    private String useTypeName;
    private String startingPlace;
    private String destination;
    /**
     * Times are kept as the server's text and shown unformatted, so any formatting comes from the
     * reply itself.
     */
    private String beginTime;
    private String endTime;
    private String reason;
    private String createTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUseTypeName() {
        return useTypeName;
    }

    public void setUseTypeName(String useTypeName) {
        this.useTypeName = useTypeName;
    }

    public String getStartingPlace() {
        return startingPlace;
    }

    public void setStartingPlace(String startingPlace) {
        this.startingPlace = startingPlace;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

}
