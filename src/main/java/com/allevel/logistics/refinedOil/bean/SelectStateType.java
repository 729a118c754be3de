/*
 * Holds a status as display text and value; toString returns the text, so list views built on
 * toString show statusText, while statusValue is what code sends or compares.
 */
package com.allevel.logistics.refinedOil.bean;

/**
 * A waybill status the server offers as a tab or search filter.
 */
public class SelectStateType {
    private String statusText;
    private String statusValue;

    @Override
    public String toString() {
        return statusText;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public String getStatusValue() {
        return statusValue;
    }

    public void setStatusValue(String statusValue) {
        this.statusValue = statusValue;
    }

}
