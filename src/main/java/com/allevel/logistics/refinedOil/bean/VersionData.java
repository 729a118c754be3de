/*
 * Holds the version reply's four fields, with plain getters and setters and no checks.
 */
package com.allevel.logistics.refinedOil.bean;

/**
 * The newest app version: its number, whether updating is forced, the download URL and what
 * changed.
 */
public class VersionData {
    /**
     * Boxed Boolean: null when the reply omits it, so unboxing it unchecked throws
     * NullPointerException.
     */
    private Boolean force;
    /**
     * Kept as text; nothing here compares versions, so any ordering must be done by the caller.
     */
    private String appVersion;
    private String downloadUrl;
    private String content;

    public Boolean getForce() {
        return force;
    }

    public void setForce(Boolean force) {
        this.force = force;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

}
