/*
 * Holds one refuelling report as text fields, a list of image strings and a boxed status code,
 * with plain getters and setters.
 */
package com.allevel.logistics.refinedOil.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A refuelling report: date, vehicle, amount and receipt photos, with its review status
 * (1 = may still be changed).
 */
public class OilReport implements Serializable {
    /**
     * Declares no serialVersionUID, so the serialized form depends on the class shape; changing
     * the fields breaks reading older serialized reports.
     */
    private String id;
    private String carNum;
    /**
     * Text, not a number; any arithmetic on it needs parsing first.
     */
    private String fuelCharge;
    private String refuelingDate;
    private String gmtCreate;
    /**
     * Stored and returned as the same reference, so changes made through getImages show in this
     * report; null when never set.
     */
    private List<String> images;
    /**
     * Boxed, so null when absent; comparing it with equals avoids an unboxing
     * NullPointerException.
     */
    private Integer status;
    private String statusDesc;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCarNum() {
        return carNum;
    }

    public void setCarNum(String carNum) {
        this.carNum = carNum;
    }

    public String getFuelCharge() {
        return fuelCharge;
    }

    public void setFuelCharge(String fuelCharge) {
        this.fuelCharge = fuelCharge;
    }

    public String getRefuelingDate() {
        return refuelingDate;
    }

    public void setRefuelingDate(String refuelingDate) {
        this.refuelingDate = refuelingDate;
    }

    public String getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(String gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }

}
