/*
 * Row record for a vehicle self-check and return entry. It holds ids for the order, message and
 * vehicles, the plate and image, the check step, kind, team, driver and parking place, the check
 * and return times, the repair time and repair order number, the return flag and the creating
 * user. Every field is a String with a plain getter and setter, and no value is parsed or checked.
 * Unlike CheckLog and OrgData it is not Serializable, so it cannot be put in an Intent extra as a
 * Serializable.
 */
package com.allevel.logistics.refinedOil.bean;

public class SelfCheckListData {
    /**
     * Four separate ids are kept: orderId, returnMsgId, returnVehId and vehicleId. Nothing here
     * keeps them consistent.
     */
    String orderId;
    String returnMsgId;
    String returnVehId;
    String vehicleId;
    String vehiclePlate;
    /**
     * vehicleImage is stored as text, and this class does not load or check it.
     */
    String vehicleImage;
    /**
     * checkStep is a String, so code that branches on it compares text, not a number or enum.
     */
    String checkStep;
    String vehicleKind;
    String vehicleTeam;
    String driver;
    String returnTime;
    /**
     * parkId and parking are set separately, so updating one does not change the other.
     */
    String parkId;
    String parking;
    /**
     * The start and end times come in pairs, one pair for the driver check and one for the return
     * check, all as Strings. Nothing here orders them or computes a duration.
     */
    String driverCheckStartTime;
    String driverCheckTime;
    String checkPerson;
    String returnCheckStartTime;
    String returncheckTime;
    String repairsTime;
    String repaireOrderNumber;
    /**
     * isReturn is a String rather than a boolean, so callers must compare its text, and it is null
     * when unset.
     */
    String isReturn;
    /**
     * Fields have no access modifier, so other classes in this package can set them without the
     * setters.
     */
    String createUser;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getReturnMsgId() {
        return returnMsgId;
    }

    public void setReturnMsgId(String returnMsgId) {
        this.returnMsgId = returnMsgId;
    }

    public String getReturnVehId() {
        return returnVehId;
    }

    public void setReturnVehId(String returnVehId) {
        this.returnVehId = returnVehId;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public String getVehiclePlate() {
        return vehiclePlate;
    }

    public void setVehiclePlate(String vehiclePlate) {
        this.vehiclePlate = vehiclePlate;
    }

    public String getVehicleImage() {
        return vehicleImage;
    }

    public void setVehicleImage(String vehicleImage) {
        this.vehicleImage = vehicleImage;
    }

    public String getCheckStep() {
        return checkStep;
    }

    public void setCheckStep(String checkStep) {
        this.checkStep = checkStep;
    }

    public String getVehicleKind() {
        return vehicleKind;
    }

    public void setVehicleKind(String vehicleKind) {
        this.vehicleKind = vehicleKind;
    }

    public String getVehicleTeam() {
        return vehicleTeam;
    }

    public void setVehicleTeam(String vehicleTeam) {
        this.vehicleTeam = vehicleTeam;
    }

    public String getDriver() {
        return driver;
    }

    public void setDriver(String driver) {
        this.driver = driver;
    }

    public String getReturnTime() {
        return returnTime;
    }

    public void setReturnTime(String returnTime) {
        this.returnTime = returnTime;
    }

    public String getParkId() {
        return parkId;
    }

    public void setParkId(String parkId) {
        this.parkId = parkId;
    }

    public String getParking() {
        return parking;
    }

    public void setParking(String parking) {
        this.parking = parking;
    }

    public String getDriverCheckStartTime() {
        return driverCheckStartTime;
    }

    public void setDriverCheckStartTime(String driverCheckStartTime) {
        this.driverCheckStartTime = driverCheckStartTime;
    }

    public String getDriverCheckTime() {
        return driverCheckTime;
    }

    public void setDriverCheckTime(String driverCheckTime) {
        this.driverCheckTime = driverCheckTime;
    }

    public String getCheckPerson() {
        return checkPerson;
    }

    public void setCheckPerson(String checkPerson) {
        this.checkPerson = checkPerson;
    }

    public String getReturnCheckStartTime() {
        return returnCheckStartTime;
    }

    public void setReturnCheckStartTime(String returnCheckStartTime) {
        this.returnCheckStartTime = returnCheckStartTime;
    }

    public String getReturncheckTime() {
        return returncheckTime;
    }

    public void setReturncheckTime(String returncheckTime) {
        this.returncheckTime = returncheckTime;
    }

    public String getRepairsTime() {
        return repairsTime;
    }

    public void setRepairsTime(String repairsTime) {
        this.repairsTime = repairsTime;
    }

    public String getRepaireOrderNumber() {
        return repaireOrderNumber;
    }

    public void setRepaireOrderNumber(String repaireOrderNumber) {
        this.repaireOrderNumber = repaireOrderNumber;
    }

    public String getIsReturn() {
        return isReturn;
    }

    public void setIsReturn(String isReturn) {
        this.isReturn = isReturn;
    }

    public String getCreateUser() {
        return createUser;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }
}
