/*
 * One message: its creation time and text, both kept as the reply sent them.
 */
package com.allevel.logistics.jsSales.bean;

/**
 * One notification message.
 */
public class MessageList {
    private String gmtCreate;
    private String msg;

    public String getGmtCreate() {
        return gmtCreate;
    }

    public String getMsg() {
        return msg;
    }
}
