// Stand-in for the Baidu Map SDK (com.baidu.lbsyun:BaiduMapSDK_Map/_Search), not served: only what the app calls.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

/** The details of one place (older form). */
public class PoiDetailResult extends SearchResult {

    public PoiDetailResult(ERRORNO error) {
        super(error);
    }
}
