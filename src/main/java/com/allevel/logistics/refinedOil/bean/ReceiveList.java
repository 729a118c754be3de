/*
 * Holds one list row as an id, a title, a boxed type code and a date string, with plain getters
 * and setters.
 */
package com.allevel.logistics.refinedOil.bean;

/**
 * A received (system) message in the list.
 */
public class ReceiveList {
    private String id;
    private String title;
    /**
     * Boxed, so null when absent; unboxing it to compare with an int throws NullPointerException
     * in that case.
     */
    private Integer type;
    private String date;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

}
