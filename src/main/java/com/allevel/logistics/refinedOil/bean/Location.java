/*
 * Holds one position as boxed values, with two pairs of getters that read the same lat and lon
 * fields.
 */
package com.allevel.logistics.refinedOil.bean;

/**
 * A waybill vehicle's last reported position: latitude, longitude, heading and address.
 */
public class Location {
    /**
     * Boxed, so lat, lon and direction read as null when never set; unboxing them without a check
     * throws NullPointerException.
     */
    private Double lat;
    private Double lon;
    private Float direction;
    private String address;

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

    public Float getDirection() {
        return direction;
    }

    public void setDirection(Float direction) {
        this.direction = direction;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

}
