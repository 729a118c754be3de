// Stand-in for the Baidu Location SDK (com.baidu.lbsyun:BaiduMapSDK_Location), not served: only what the app calls.
package com.baidu.location;

/** How a {@link LocationClient} locates: GPS on or off, coordinate type, and the interval. */
public class LocationClientOption {

    /**
     * The client reads only scanSpan; openGps and coorType change nothing.
     */
    boolean openGps;
    String coorType = "gcj02";
    int scanSpan;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    /** Milliseconds between fixes; below 1000 the client locates once per start. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
