/*
 * Holds one published item as id, title, text and release date strings, with plain getters and
 * setters and no checks.
 */
package com.allevel.logistics.refinedOil.bean;

/**
 * A published road report or fault report in the history list.
 */
public class ReleaseHistoryList {
    private String id;
    private String title;
    private String text;
    /**
     * Kept as text; nothing here parses it, so any sorting or comparison works on the string.
     */
    private String releaseDate;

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

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

}
