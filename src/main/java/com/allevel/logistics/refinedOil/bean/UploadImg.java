package com.allevel.logistics.refinedOil.bean;

/**
 * The reply of a file upload: where the file is kept.
 */
public class UploadImg {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
