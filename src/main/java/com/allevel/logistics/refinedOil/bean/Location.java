package com.allevel.logistics.refinedOil.bean;

/**
 * One track point of a waybill: latitude, longitude and heading.
 */
public class Location {
    private Double lat;
    private Double lon;
    private Double direction;

    /**
     * Same as getLat.
     */
    public Double getLatitude() {
        return lat;
    }

    /**
     * Same as getLon.
     */
    public Double getLongitude() {
        return lon;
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

    public Double getDirection() {
        return direction;
    }

    public void setDirection(Double direction) {
        this.direction = direction;
    }

}
