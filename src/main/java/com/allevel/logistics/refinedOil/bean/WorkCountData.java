/*
 * Carries eight String values with plain getters and setters and no logic. Every value is text, so
 * callers parse any numbers themselves, and an unset field reads as null.
 */
package com.allevel.logistics.refinedOil.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so a change to the field list changes the derived one and
 * breaks reading earlier serialized copies.
 */
public class WorkCountData implements Serializable {
    private String actualTurnover;

    private String actualWeight;

    private String emptyMileage;

    private String heavyMileage;

    /**
     * longs and shorts are plain String fields like the rest; nothing here relates them to each
     * other or to other fields.
     */
    private String longs;

    private String packingTime;

    private String shorts;

    private String unloadTime;

    public String getActualTurnover() {
        return this.actualTurnover;
    }

    public void setActualTurnover(String actualTurnover) {
        this.actualTurnover = actualTurnover;
    }

    public String getActualWeight() {
        return this.actualWeight;
    }

    public void setActualWeight(String actualWeight) {
        this.actualWeight = actualWeight;
    }

    public String getEmptyMileage() {
        return this.emptyMileage;
    }

    public void setEmptyMileage(String emptyMileage) {
        this.emptyMileage = emptyMileage;
    }

    public String getHeavyMileage() {
        return this.heavyMileage;
    }

    public void setHeavyMileage(String heavyMileage) {
        this.heavyMileage = heavyMileage;
    }

    public String getLongs() {
        return this.longs;
    }

    public void setLongs(String longs) {
        this.longs = longs;
    }

    public String getPackingTime() {
        return this.packingTime;
    }

    public void setPackingTime(String packingTime) {
        this.packingTime = packingTime;
    }

    public String getShorts() {
        return this.shorts;
    }

    public void setShorts(String shorts) {
        this.shorts = shorts;
    }

    public String getUnloadTime() {
        return this.unloadTime;
    }

    public void setUnloadTime(String unloadTime) {
        this.unloadTime = unloadTime;
    }
}
