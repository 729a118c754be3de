/*
 * Pairs a parking lot's numeric key with its display name in a mutable bean, and both fields are
 * null until set.
 */
package com.allevel.logistics.refinedOil.check.bean;

public class ParkingLotData {
    private Long keyId;
    private String parkingName;

    public Long getKeyId() {
        return keyId;
    }

    public void setKeyId(Long keyId) {
        this.keyId = keyId;
    }

    public String getParkingName() {
        return parkingName;
    }

    public void setParkingName(String parkingName) {
        this.parkingName = parkingName;
    }
}
