/*
 * Holds the four text fields of one row in the list of vehicle-use applications, with plain
 * getters and setters. IApplyCarList carries a list of these rows. createTime is text, so ordering
 * rows by date would need parsing first.
 */
package com.allevel.logistics.refinedOil.bean;

/**
 * One vehicle-use application in the list.
 */
public class ApplyCarList {
    private String id;
    private String createTime;
    private String startingPlace;
    private String destination;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getStartingPlace() {
        return startingPlace;
    }

    public void setStartingPlace(String startingPlace) {
        this.startingPlace = startingPlace;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

}
