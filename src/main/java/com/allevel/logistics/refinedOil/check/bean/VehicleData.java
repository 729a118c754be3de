/*
 * Holds one vehicle's key, number text, division unit key and type text. The two keys are
 * primitive long, so an unset key reads 0 rather than null, unlike the Long ids in the other beans
 * of this package.
 */
package com.allevel.logistics.refinedOil.check.bean;

public class VehicleData {
    private long keyId;
    private String vehilceNumber;
    private long fkDivisionLevelUnit;
    private String vehicleType;

    public long getKeyId() {
        return keyId;
    }

    public void setKeyId(long keyId) {
        this.keyId = keyId;
    }

    public String getVehilceNumber() {
        return vehilceNumber;
    }

    public void setVehilceNumber(String vehilceNumber) {
        this.vehilceNumber = vehilceNumber;
    }

    public long getFkDivisionLevelUnit() {
        return fkDivisionLevelUnit;
    }

    public void setFkDivisionLevelUnit(long fkDivisionLevelUnit) {
        this.fkDivisionLevelUnit = fkDivisionLevelUnit;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }
}
