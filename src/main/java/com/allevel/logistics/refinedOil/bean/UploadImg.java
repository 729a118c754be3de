/*
 * Holds an upload reply's url and stored name as two plain strings, with getters and setters and
 * no checks or conversions.
 */
package com.allevel.logistics.refinedOil.bean;

/**
 * The reply of a file upload: where the file is kept (url) and its stored name.
 */
public class UploadImg {
    private String url;
    private String name;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
