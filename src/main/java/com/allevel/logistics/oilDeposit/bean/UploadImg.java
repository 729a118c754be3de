/*
 * Holds only the stored file's address, null until filled.
 */
package com.allevel.logistics.oilDeposit.bean;

/**
 * Reply of a file upload: the address of the stored file.
 */
public class UploadImg {
    private String url;

    public String getUrl() {
        return url;
    }
}
