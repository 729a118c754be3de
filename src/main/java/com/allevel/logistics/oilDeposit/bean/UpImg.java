/*
 * The constructor picks the kind of cell. The empty constructor makes the add slot: type 0, with
 * every other field null. The six-argument constructor makes an uploaded photo, type 1, with its
 * values stored as given. Time and coordinates stay text, so no parsing or range check happens
 * here, and nothing changes a cell after construction.
 */
package com.allevel.logistics.oilDeposit.bean;

/**
 * One cell of the scene-photo grid: type 0 is the add-photo slot, type 1 an uploaded photo with
 * its local path, the time it was taken and where.
 */
public class UpImg {
    private int type;
    private String url;
    private String path;
    private String date;
    private String lon;
    private String lat;
    private String address;

    public UpImg() {
        this.type = 0;
    }

    public UpImg(String url, String path, String date, String lon, String lat, String address) {
        this.type = 1;
        this.url = url;
        this.path = path;
        this.date = date;
        this.lon = lon;
        this.lat = lat;
        this.address = address;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getDate() {
        return date;
    }

    public String getLon() {
        return lon;
    }

    public String getLat() {
        return lat;
    }
}
