/*
 * One training material in a list, with its id, title, hit count, type and the URL it is opened
 * from.
 */
package com.allevel.logistics.jsSales.bean;

/**
 * One training material. fileType VIDEO is played, any other type is opened as a document.
 */
public class CultivateDataList {
    private String id;
    private String name;
    /**
     * Text, so it must be parsed before any arithmetic.
     */
    private String hits;
    private String fileType;
    private String url;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getHits() {
        return hits;
    }

    public String getFileType() {
        return fileType;
    }

    public String getUrl() {
        return url;
    }
}
