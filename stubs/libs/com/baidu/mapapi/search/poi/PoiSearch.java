// Stand-in for the Baidu Map SDK (com.baidu.lbsyun:BaiduMapSDK_Map/_Search), not served: only what the app calls.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PlaceServer;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Place search. A nearby search asks the replacement server (PlaceServer) for the known places whose name holds the
 * keyword within the radius, nearest first, one page, and answers on the main thread: NO_ERROR with them, or, when it
 * finds none or the server can't be reached, RESULT_NOT_FOUND with no list.
 */
public class PoiSearch {

    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /** Answers still on their way reach no listener. */
    public void destroy() {
        listener = null;
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        final OnGetPoiSearchResultListener target = listener;
        if (target == null) {
            return false;
        }
        // The option's sortType is not sent, so the places come in the server's order whatever was
        // asked; the SDK orders them by it.
        Map<String, Object> query = new LinkedHashMap<String, Object>();
        query.put("keyword", option.keyword);
        query.put("lat", option.location.latitude);
        query.put("lon", option.location.longitude);
        query.put("radius", option.radius);
        query.put("page", option.pageNum);
        query.put("size", option.pageCapacity);
        PlaceServer.ask("/map/search", query, new PlaceServer.Answer() {
            @Override
            public void onAnswer(Object data) {
                JSONArray places = data instanceof JSONArray ? (JSONArray) data : new JSONArray();
                if (places.length() == 0) {
                    target.onGetPoiResult(new PoiResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null));
                    return;
                }
                List<PoiInfo> found = new ArrayList<PoiInfo>();
                for (int i = 0; i < places.length(); i++) {
                    JSONObject place = places.optJSONObject(i);
                    PoiInfo poi = new PoiInfo();
                    poi.name = place.optString("name");
                    poi.address = place.has("address") ? place.optString("address") : null;
                    poi.location = new LatLng(place.optDouble("lat"), place.optDouble("lon"));
                    found.add(poi);
                }
                target.onGetPoiResult(new PoiResult(SearchResult.ERRORNO.NO_ERROR, found));
            }
        });
        return true;
    }
}
