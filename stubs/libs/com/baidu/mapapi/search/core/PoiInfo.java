// Stand-in for the Baidu Map SDK (com.baidu.lbsyun:BaiduMapSDK_Map/_Search), not served: only what the app calls.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

/** One place a search found. */
public class PoiInfo {

    public String name;
    public String address;
    public LatLng location;
}
