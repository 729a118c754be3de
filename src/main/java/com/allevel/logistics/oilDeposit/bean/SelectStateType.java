/*
 * Read-only pair filled reflectively. statusValue stays text even where it looks numeric, and each
 * field is null when unset.
 */
package com.allevel.logistics.oilDeposit.bean;

/**
 * One waybill status tab from the server: the caption and the status value it filters by.
 */
public class SelectStateType {
    private String statusText;
    private String statusValue;

    public String getStatusText() {
        return statusText;
    }

    public String getStatusValue() {
        return statusValue;
    }
}
