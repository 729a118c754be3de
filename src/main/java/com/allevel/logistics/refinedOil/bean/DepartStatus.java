/*
 * Holds the settings of the depart/return button with plain getters and setters.
 */
package com.allevel.logistics.refinedOil.bean;

/**
 * The depart/return button of the waybill tab: whether it shows, its text, whether it is active
 * (aglow) and which action it starts (status 0 depart, 1 return).
 */
public class DepartStatus {
    /**
     * Boxed, so a missing value stays null. aglow and status are primitives and start as false and
     * 0.
     */
    private Boolean showStatus;
    private String statusText;
    private boolean aglow;
    /**
     * The class accepts any int here, not only the two values described above.
     */
    private int status;

    public Boolean getShowStatus() {
        return showStatus;
    }

    public void setShowStatus(Boolean showStatus) {
        this.showStatus = showStatus;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public boolean getAglow() {
        return aglow;
    }

    public void setAglow(boolean aglow) {
        this.aglow = aglow;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
