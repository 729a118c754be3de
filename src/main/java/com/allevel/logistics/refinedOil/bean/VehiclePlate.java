/*
 * Holds a vehicle's id and plate number; toString returns the plate, so a picker listing these
 * objects shows the plate, while getVehicleId gives what identifies the vehicle.
 */
package com.allevel.logistics.refinedOil.bean;

/**
 * A vehicle of the driver: its id and plate.
 */
public class VehiclePlate {
    private String vehicleId;
    private String vehicleNumber;

    @Override
    public String toString() {
        return vehicleNumber;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public String getVehicleNumber() {
        return vehicleNumber;
    }

    public void setVehicleNumber(String vehicleNumber) {
        this.vehicleNumber = vehicleNumber;
    }

}
