/*
 * Holds a tab's title and an optional state string, with two constructors and plain accessors.
 */
package com.allevel.logistics.refinedOil.bean;

/**
 * A tab: its title and the state (or type) it stands for.
 */
public class Tabbar {
    private String name;
    private String state;

    /**
     * State stays null with this constructor, so callers reading getState must handle null.
     */
    public Tabbar(String name) {
        this.name = name;
    }

    public Tabbar(String name, String state) {
        this.name = name;
        this.state = state;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

}
