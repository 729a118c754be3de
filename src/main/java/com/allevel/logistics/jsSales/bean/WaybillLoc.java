/*
 * One latitude and longitude pair of a waybill's track.
 */
package com.allevel.logistics.jsSales.bean;

import java.io.Serializable;

/**
 * One point of a waybill's track. Serializable because WaybillInfo, which holds the track, is
 * passed as an intent extra.
 */
public class WaybillLoc implements Serializable {
    /**
     * Boxed, so a point missing a coordinate holds null.
     */
    private Double latitude;
    private Double longitude;

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }
}
