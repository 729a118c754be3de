// Stand-in for the Baidu Map SDK (com.baidu.lbsyun:BaiduMapSDK_Map/_Search), not served: only what the app calls.
package com.baidu.mapapi.search.poi;

/** Order of the places a nearby search lists. */
public enum PoiSortType {
    distance_from_near_to_far
}
