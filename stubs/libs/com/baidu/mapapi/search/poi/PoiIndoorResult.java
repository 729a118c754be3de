// Stand-in for the Baidu Map SDK (com.baidu.lbsyun:BaiduMapSDK_Map/_Search), not served: only what the app calls.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

/** The places found inside a building. */
public class PoiIndoorResult extends SearchResult {

    public PoiIndoorResult(ERRORNO error) {
        super(error);
    }
}
