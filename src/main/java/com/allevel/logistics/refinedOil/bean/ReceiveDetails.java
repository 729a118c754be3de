/*
 * Holds one message's sender, phone, time and text as plain strings, with getters and setters and
 * no checks.
 */
package com.allevel.logistics.refinedOil.bean;

/**
 * A received message in detail: sender, phone, time and text.
 */
public class ReceiveDetails {
    private String name;
    /**
     * Kept as text, so leading zeros and symbols survive.
     */
    private String phone;
    /**
     * A string as received; nothing here parses it or checks its format.
     */
    private String releaseDate;
    private String text;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

}
