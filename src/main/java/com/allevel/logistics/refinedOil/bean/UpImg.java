/*
 * Holds one photo grid entry; the constructor chosen decides its type.
 */
package com.allevel.logistics.refinedOil.bean;

/**
 * An entry of a photo grid: type 0 is the add slot, type 1 an uploaded photo with its URL.
 */
public class UpImg {
    private String url;
    private int type;

    /**
     * Leaves type at the int default 0 and url null, which matches the add slot.
     */
    public UpImg() {
    }

    public UpImg(String url) {
        this.url = url;
        this.type = 1;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

}
