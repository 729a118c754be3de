/*
 * Read-only step data. aglow is a boxed Boolean and may be null, so a caller should test it with
 * Boolean.TRUE.equals or a null check rather than unboxing it.
 */
package com.allevel.logistics.oilDeposit.bean;

import java.io.Serializable;

/**
 * One step of a waybill's timeline: its description, its time (empty while not reached) and
 * whether it is lit (reached). Serializable because the waybill is passed as an extra.
 */
public class OrderNode implements Serializable {
    private String statusDesc;
    private String statusTime;
    private Boolean aglow;

    public String getStatusDesc() {
        return statusDesc;
    }

    public String getStatusTime() {
        return statusTime;
    }

    public Boolean getAglow() {
        return aglow;
    }
}
