/*
 * Holds one notice as five plain strings, with matching getters and setters and no checks or
 * conversions.
 */
package com.allevel.logistics.refinedOil.bean;

import java.io.Serializable;

/**
 * A waybill notice: its text, type, time and the waybill it is about.
 */
public class MessageSysData implements Serializable {
    /**
     * No serialVersionUID is declared, so Java derives one from the class shape; adding, removing
     * or retyping a field makes previously serialized instances unreadable.
     */
    private String content;
    private String messageType;
    private String projectNo;
    /**
     * Kept as text; nothing here parses it, so its format is whatever was stored.
     */
    private String time;
    private String waybillNum;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getProjectNo() {
        return projectNo;
    }

    public void setProjectNo(String projectNo) {
        this.projectNo = projectNo;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getWaybillNum() {
        return waybillNum;
    }

    public void setWaybillNum(String waybillNum) {
        this.waybillNum = waybillNum;
    }

}
