/*
 * Holds an option's id and display name; toString returns the name, so adapters that render items
 * through toString show it.
 */
package com.allevel.logistics.refinedOil.bean;

/**
 * An option of a picker: its id and the name shown.
 */
public class RoadTypeData {
    private String id;
    private String name;

    /**
     * Leaves both fields null, for readers that fill fields after construction.
     */
    public RoadTypeData() {
    }

    public RoadTypeData(String id, String name) {
        this.id = id;
        this.name = name;
    }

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
