/*
 * Holds one exception report as text fields plus a list of photo strings, with plain getters and
 * setters. Codes and their display texts come in pairs, status with statusText and exceptionType
 * with exceptionTypeText, and each one is set on its own. The handling fields describe the outcome
 * and are filled independently of the report fields.
 */
package com.allevel.logistics.refinedOil.bean;

import java.util.List;

/**
 * A waybill exception report: type, reason, reporter, photos and how it was handled
 * (status WAIT_HANDLE or HANDLE).
 */
public class ReportListData {
    private String id;
    /**
     * The code that logic compares, while statusText is what is shown; nothing here keeps the two
     * consistent.
     */
    private String status;
    private String statusText;
    /**
     * Same split as status: exceptionType holds the code and exceptionTypeText its display text.
     */
    private String exceptionType;
    private String exceptionTypeText;
    private String exceptionReason;
    private String reportMan;
    private String contactPhone;
    private String gmtCreate;
    /**
     * handleName and handleTime are plain strings with no link to status; nothing here requires
     * them to be set when status changes.
     */
    private String handleName;
    private String handleTime;
    private String msg;
    /**
     * Stored and returned as the same list reference; null when never set.
     */
    private List<String> images;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public String getExceptionType() {
        return exceptionType;
    }

    public void setExceptionType(String exceptionType) {
        this.exceptionType = exceptionType;
    }

    public String getExceptionTypeText() {
        return exceptionTypeText;
    }

    public void setExceptionTypeText(String exceptionTypeText) {
        this.exceptionTypeText = exceptionTypeText;
    }

    public String getExceptionReason() {
        return exceptionReason;
    }

    public void setExceptionReason(String exceptionReason) {
        this.exceptionReason = exceptionReason;
    }

    public String getReportMan() {
        return reportMan;
    }

    public void setReportMan(String reportMan) {
        this.reportMan = reportMan;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public String getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(String gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public String getHandleName() {
        return handleName;
    }

    public void setHandleName(String handleName) {
        this.handleName = handleName;
    }

    public String getHandleTime() {
        return handleTime;
    }

    public void setHandleTime(String handleTime) {
        this.handleTime = handleTime;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

}
