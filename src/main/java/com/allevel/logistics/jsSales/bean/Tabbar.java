/*
 * Immutable pair of a caption and a filter state, both set once in the constructor.
 */
package com.allevel.logistics.jsSales.bean;

/**
 * One option of a tab bar or filter grid: the caption shown and the state value it filters by.
 * A null state stands for "all".
 */
public class Tabbar {
    private String name;
    /**
     * Kept as given, null included, since null is the option for all.
     */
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
