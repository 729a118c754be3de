// Stand-in for the Baidu Map SDK (com.baidu.lbsyun:BaiduMapSDK_Map/_Search), not served: only what the app calls.
package com.baidu.mapapi;

import android.content.Context;

/** Initialises the map SDK: keeps the application context and the coordinate type. */
public class SDKInitializer {

    private static CoordType coordType = CoordType.BD09LL;

    public static void initialize(Context context) {
        BMapManager.context = context.getApplicationContext();
    }

    public static void setCoordType(CoordType type) {
        coordType = type;
    }

    public static CoordType getCoordType() {
        return coordType;
    }
}
