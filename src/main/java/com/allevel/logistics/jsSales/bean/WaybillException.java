/*
 * One exception report on a waybill: when it was made, why, who reported it and its images.
 */
package com.allevel.logistics.jsSales.bean;

import java.io.Serializable;

/**
 * One exception report of a waybill. images holds the image URLs joined by commas.
 * Serializable because WaybillInfo, which holds a list of these, is passed as an intent extra.
 */
public class WaybillException implements Serializable {
    private String gmtCreate;
    private String exceptionReason;
    private String reportMan;
    /**
     * One string, not a list; split it on commas to get each URL, and a missing key leaves it
     * null.
     */
    private String images;

    public String getGmtCreate() {
        return gmtCreate;
    }

    public String getExceptionReason() {
        return exceptionReason;
    }

    public String getReportMan() {
        return reportMan;
    }

    public String getImages() {
        return images;
    }
}
