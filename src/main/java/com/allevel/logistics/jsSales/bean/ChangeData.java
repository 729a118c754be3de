/*
 * One rectification entry: its time, its text and the images attached to it.
 */
package com.allevel.logistics.jsSales.bean;

import java.util.List;

/**
 * One rectification log entry of a check record, with its image URLs.
 */
public class ChangeData {
    private String changeTime;
    private String description;
    /**
     * Null, not empty, when the reply has no imgs key, so check it before iterating.
     */
    private List<String> imgs;

    public String getChangeTime() {
        return changeTime;
    }

    public String getDescription() {
        return description;
    }

    public List<String> getImgs() {
        return imgs;
    }
}
