/*
 * Holds one road report's text, time, fault type and vehicle plate as strings, plus its
 * coordinates as boxed doubles.
 */
package com.allevel.logistics.refinedOil.bean;

/**
 * A road report in detail, with the place it was reported at.
 */
public class RoadReportInfoData {
    private String text;
    private String releaseDate;
    /**
     * The fault type as text; nothing here ties it to a VehicleFaultType entry.
     */
    private String faultType;
    private String vehiclePlate;
    /**
     * Boxed, so null when the report carries no position; check both before building a coordinate
     * from them.
     */
    private Double lat;
    private Double lon;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public String getFaultType() {
        return faultType;
    }

    public void setFaultType(String faultType) {
        this.faultType = faultType;
    }

    public String getVehiclePlate() {
        return vehiclePlate;
    }

    public void setVehiclePlate(String vehiclePlate) {
        this.vehiclePlate = vehiclePlate;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLon() {
        return lon;
    }

    public void setLon(Double lon) {
        this.lon = lon;
    }

}
