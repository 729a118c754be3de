// Stand-in for the Baidu Map SDK (com.baidu.lbsyun:BaiduMapSDK_Map/_Search), not served: only what the app calls.
package com.baidu.mapapi.map;

/** What the app asks the map to draw: a marker, a circle or a polyline. */
public abstract class OverlayOptions {
}
