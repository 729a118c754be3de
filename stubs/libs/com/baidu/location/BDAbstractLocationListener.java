// Stand-in for the Baidu Location SDK (com.baidu.lbsyun:BaiduMapSDK_Location), not served: only what the app calls.
package com.baidu.location;

/** Receives the fixes of a {@link LocationClient} on the main thread. */
public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);
}
