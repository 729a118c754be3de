/*
 * Profile of the logged-in person as parsed from a reply. It holds personal data and, for each of
 * four credentials (ID card, driver card, escort, danger licence), a number and a validity range.
 * Three of those credentials also carry two image URLs.
 */
package com.allevel.logistics.jsSales.bean;

/**
 * The logged-in person's profile and licences. qualifyStatus is NORMAL, ON_SCHEDULE or INVALID.
 */
public class CompanyStaffInfo {
    /**
     * Only getters exist, so values arrive only by reflection when a reply is parsed.
     */
    private String driverName;
    private String driverTypeDesc;
    private String sex;
    /**
     * contact and idCardNo are kept exactly as the reply gives them, with no masking here.
     */
    private String contact;
    private String idCardNo;
    /**
     * All start and end dates stay text as sent; comparing or formatting them needs parsing first.
     */
    private String idCardStartDate;
    private String idCardEndDate;
    private String qualifyStatus;
    private String driverCardNo;
    private String driverCardStartDate;
    private String driverCardEndDate;
    /**
     * Url and CopyUrl hold two separate images of the same card; either is null when the reply
     * lacks it.
     */
    private String driverCardUrl;
    private String driverCardCopyUrl;
    private String escortNo;
    private String escortStartDate;
    private String escortEndDate;
    private String escortUrl;
    private String escortCopyUrl;
    private String dangerLicenseNo;
    private String dangerLicenseStartDate;
    private String dangerLicenseEndDate;
    /**
     * A field separate from dangerLicenseNo; the reply fills each of them on its own.
     */
    private String dangerLicense;
    private String dangerLicenseUrl;
    private String dangerLicenseCopyUrl;

    public String getDriverName() {
        return driverName;
    }

    public String getDriverTypeDesc() {
        return driverTypeDesc;
    }

    public String getSex() {
        return sex;
    }

    public String getContact() {
        return contact;
    }

    public String getIdCardNo() {
        return idCardNo;
    }

    public String getIdCardStartDate() {
        return idCardStartDate;
    }

    public String getIdCardEndDate() {
        return idCardEndDate;
    }

    public String getQualifyStatus() {
        return qualifyStatus;
    }

    public String getDriverCardNo() {
        return driverCardNo;
    }

    public String getDriverCardStartDate() {
        return driverCardStartDate;
    }

    public String getDriverCardEndDate() {
        return driverCardEndDate;
    }

    public String getDriverCardUrl() {
        return driverCardUrl;
    }

    public String getDriverCardCopyUrl() {
        return driverCardCopyUrl;
    }

    public String getEscortNo() {
        return escortNo;
    }

    public String getEscortStartDate() {
        return escortStartDate;
    }

    public String getEscortEndDate() {
        return escortEndDate;
    }

    public String getEscortUrl() {
        return escortUrl;
    }

    public String getEscortCopyUrl() {
        return escortCopyUrl;
    }

    public String getDangerLicenseNo() {
        return dangerLicenseNo;
    }

    public String getDangerLicenseStartDate() {
        return dangerLicenseStartDate;
    }

    public String getDangerLicenseEndDate() {
        return dangerLicenseEndDate;
    }

    public String getDangerLicense() {
        return dangerLicense;
    }

    public String getDangerLicenseUrl() {
        return dangerLicenseUrl;
    }

    public String getDangerLicenseCopyUrl() {
        return dangerLicenseCopyUrl;
    }
}
