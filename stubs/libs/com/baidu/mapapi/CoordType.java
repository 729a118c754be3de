// Stand-in for the Baidu Map SDK (com.baidu.lbsyun:BaiduMapSDK_Map/_Search), not served: only what the app calls.
package com.baidu.mapapi;

/** Coordinate system the map takes its latitudes and longitudes in. */
public enum CoordType {
    BD09LL
}
