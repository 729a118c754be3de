// Stand-in for the Baidu Location SDK (com.baidu.lbsyun:BaiduMapSDK_Location), not served: only what the app calls.
package com.baidu.location;

/** A position fix. Latitude and longitude stay Double.MIN_VALUE when there is no fix. */
public class BDLocation {

    private double latitude = Double.MIN_VALUE;
    private double longitude = Double.MIN_VALUE;

    public BDLocation() {
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
