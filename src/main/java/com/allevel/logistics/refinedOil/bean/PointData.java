/*
 * Holds one depot's id and name; toString returns the name, so views that render objects through
 * toString show it, or null when it is unset.
 */
package com.allevel.logistics.refinedOil.bean;

/**
 * A dispatch point (depot) a driver departs from or returns to.
 */
public class PointData {
    private String id;
    private String pointName;

    @Override
    public String toString() {
        return pointName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPointName() {
        return pointName;
    }

    public void setPointName(String pointName) {
        this.pointName = pointName;
    }

}
