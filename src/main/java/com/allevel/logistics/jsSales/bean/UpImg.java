/*
 * One cell of a photo grid, either the add slot or an uploaded image.
 */
package com.allevel.logistics.jsSales.bean;

/**
 * One cell of the photo grid: type 0 is the add-photo slot, type 1 an uploaded image at url.
 */
public class UpImg {
    private int type;
    private String url;

    /**
     * Leaves url null, as the add slot has no image to load.
     */
    public UpImg() {
        this.type = 0;
    }

    /**
     * Every cell built from a url is type 1, even when url is null.
     */
    public UpImg(String url) {
        this.type = 1;
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
