// Stand-in for the Baidu Map SDK (com.baidu.lbsyun:BaiduMapSDK_Map/_Search), not served: only what the app calls.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

/** The details of one or more places. */
public class PoiDetailSearchResult extends SearchResult {

    public PoiDetailSearchResult(ERRORNO error) {
        super(error);
    }
}
