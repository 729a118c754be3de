/*
 * Collects the inputs of one vehicle-use application: organisation and user keys, use type, a time
 * window, start and end places, a reason and four Long flags. All fields are nullable and set
 * independently, so nothing here requires beginTime to come before endTime or the flags to hold
 * particular values.
 */
package com.allevel.logistics.refinedOil.check.bean;

public class VehicleUseApplyBean {

    /**
     * useOrga and dispatchOrga are separate keys, and nothing here requires them to match or to
     * differ.
     */
    private Long useOrga;
    private Long useType;
    private Long dispatchOrga;
    private Long vehicleUser;
    /**
     * The times are plain strings and no format is parsed or enforced, so comparing them depends
     * on the format chosen by whoever sets them.
     */
    private String beginTime;
    private String endTime;
    private String startingPlace;
    private String destination;
    private String reason;
    /**
     * The four flags are Long rather than boolean, so each can be null as well as any numeric
     * value, and readers must check for null before unboxing.
     */
    private Long isLongDistance;
    private Long isHoliday;
    private Long isNight;
    private Long isWork;

    public Long getUseOrga() {
        return useOrga;
    }

    public void setUseOrga(Long useOrga) {
        this.useOrga = useOrga;
    }

    public Long getUseType() {
        return useType;
    }

    public void setUseType(Long useType) {
        this.useType = useType;
    }

    public Long getDispatchOrga() {
        return dispatchOrga;
    }

    public void setDispatchOrga(Long dispatchOrga) {
        this.dispatchOrga = dispatchOrga;
    }

    public Long getVehicleUser() {
        return vehicleUser;
    }

    public void setVehicleUser(Long vehicleUser) {
        this.vehicleUser = vehicleUser;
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

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public Long getIsLongDistance() {
        return isLongDistance;
    }

    public void setIsLongDistance(Long isLongDistance) {
        this.isLongDistance = isLongDistance;
    }

    public Long getIsHoliday() {
        return isHoliday;
    }

    public void setIsHoliday(Long isHoliday) {
        this.isHoliday = isHoliday;
    }

    public Long getIsNight() {
        return isNight;
    }

    public void setIsNight(Long isNight) {
        this.isNight = isNight;
    }

    public Long getIsWork() {
        return isWork;
    }

    public void setIsWork(Long isWork) {
        this.isWork = isWork;
    }
}
