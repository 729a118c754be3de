// Stand-in for the Baidu Map SDK (com.baidu.lbsyun:BaiduMapSDK_Map/_Search), not served: only what the app calls.
package com.baidu.mapapi;

import android.content.Context;

/** Holds the application context the SDK was initialised with. */
public class BMapManager {

    static Context context;

    /** The context given to {@link SDKInitializer#initialize}, or null before it ran. */
    public static Context getContext() {
        return context;
    }
}
