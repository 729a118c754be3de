/*
 * Holds a fault type's id and name; toString returns the name, so pickers that render items
 * through toString show it, or null when it is unset.
 */
package com.allevel.logistics.refinedOil.bean;

/**
 * A fault type of the fault report picker.
 */
public class VehicleFaultType {
    private String id;
    private String name;

    @Override
    public String toString() {
        return name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
