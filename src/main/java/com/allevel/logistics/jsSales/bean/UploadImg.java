/*
 * URL returned by the server after a file upload.
 */
package com.allevel.logistics.jsSales.bean;

/**
 * Reply data of a file upload: the URL the file is served at.
 */
public class UploadImg {
    private String url;

    public String getUrl() {
        return url;
    }
}
