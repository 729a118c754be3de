/*
 * One read-only field, null until something fills it reflectively.
 */
package com.allevel.logistics.oilDeposit.bean;

/**
 * A notice text kept on the server, such as the one read before accepting a waybill.
 */
public class Tip {
    private String content;

    public String getContent() {
        return content;
    }
}
