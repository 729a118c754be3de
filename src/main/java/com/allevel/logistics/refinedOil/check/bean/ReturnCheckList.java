/*
 * Carries one row of a vehicle check listing as a mutable bean: vehicle, parking, people, order
 * and message keys plus several time stamps kept as strings. The getters and setters do no parsing
 * or validation, so time formats and id ranges are whatever the supplier of the data provides.
 * Only isReturn is primitive, so it reads 0 when never set, while every other field reads null.
 */
package com.allevel.logistics.refinedOil.check.bean;

public class ReturnCheckList {
    /**
     * Stored as free text, and no set of allowed step values is enforced here.
     */
    private String checkStep;
    private Long vehicleId;
    private String vehiclePlate;
    private Long parkId;
    private String parking;
    /**
     * Like the other time fields this is a plain String, and nothing here checks its format or
     * orders it against returncheckTime or repairsTime.
     */
    private String driverCheckTime;
    private String checkPerson;
    /**
     * Note the lower-case c: the accessors are getReturncheckTime and setReturncheckTime, which
     * are separate from the returnCheckStartTime pair below.
     */
    private String returncheckTime;
    private String repairsTime;
    private String vehicleKind;
    private String vehicleTeam;
    private String driver;
    private String returnTime;
    /**
     * Holds an image reference as a string, and nothing here checks that it is a path or loads it.
     */
    private String vehicleImage;
    /**
     * The three Long keys returnMsgId, returnVehId and orderId are independent, and nothing here
     * ties one to another or to vehicleId.
     */
    private Long returnMsgId;
    private Long returnVehId;
    private Long orderId;

    /**
     * A primitive int, so an unset value is 0 and cannot be told apart from an explicit 0, while
     * the other numeric fields are nullable Long.
     */
    private int isReturn;

    /**
     * 还车车检开始时间
     */
    private String returnCheckStartTime;
    /**
     * 出车车检开始时间
     */
    private String driverCheckStartTime;


    public String getDriverCheckStartTime() {
        return driverCheckStartTime;
    }

    public void setDriverCheckStartTime(String driverCheckStartTime) {
        this.driverCheckStartTime = driverCheckStartTime;
    }

    public String getReturnCheckStartTime() {
        return returnCheckStartTime;
    }

    public void setReturnCheckStartTime(String returnCheckStartTime) {
        this.returnCheckStartTime = returnCheckStartTime;
    }

    /**
     * Returns the raw int, and this class defines no mapping of its values to states.
     */
    public int getIsReturn() {
        return isReturn;
    }

    public void setIsReturn(int isReturn) {
        this.isReturn = isReturn;
    }

    public Long getOrderId() {
        return orderId;
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

    public String getVehicleImage() {
        return vehicleImage;
    }

    public void setVehicleImage(String vehicleImage) {
        this.vehicleImage = vehicleImage;
    }

    public Long getReturnMsgId() {
        return returnMsgId;
    }

    public void setReturnMsgId(Long returnMsgId) {
        this.returnMsgId = returnMsgId;
    }

    public Long getReturnVehId() {
        return returnVehId;
    }

    public void setReturnVehId(Long returnVehId) {
        this.returnVehId = returnVehId;
    }

    public Long getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(Long vehicleId) {
        this.vehicleId = vehicleId;
    }

    public String getVehiclePlate() {
        return vehiclePlate;
    }

    public void setVehiclePlate(String vehiclePlate) {
        this.vehiclePlate = vehiclePlate;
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

    public Long getParkId() {
        return parkId;
    }

    public void setParkId(Long parkId) {
        this.parkId = parkId;
    }

    public String getParking() {
        return parking;
    }

    public void setParking(String parking) {
        this.parking = parking;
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
}
