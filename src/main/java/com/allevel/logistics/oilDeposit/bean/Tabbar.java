/*
 * Unlike SelectStateType, built in code through its constructor. With no setters, name and state
 * are fixed from then on.
 */
package com.allevel.logistics.oilDeposit.bean;

/**
 * One tab: the caption shown and the state value it filters by.
 */
public class Tabbar {
    private String name;
    private String state;

    public Tabbar(String name, String state) {
        this.name = name;
        this.state = state;
    }

    public String getName() {
        return name;
    }

    public String getState() {
        return state;
    }
}
