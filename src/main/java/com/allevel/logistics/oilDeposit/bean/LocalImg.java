/*
 * Fixed at construction with no setters, so a new caption or path needs a new LocalImg. Neither
 * argument is checked, so a null passes straight through.
 */
package com.allevel.logistics.oilDeposit.bean;

/**
 * An image stored on the device: its path and the caption shown under it (the time it was made).
 */
public class LocalImg {
    private String path;
    private String name;

    public LocalImg(String path, String name) {
        this.path = path;
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }
}
