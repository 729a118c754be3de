// Stand-in for the Baidu Map SDK (com.baidu.lbsyun:BaiduMapSDK_Map/_Search), not served: only what the app calls.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PlaceServer;
import com.baidu.mapapi.search.core.SearchResult;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Geocoding search. A reverse search asks the replacement server (PlaceServer) for the address of the known place
 * nearest the point and answers on the main thread: NO_ERROR with its province, city, district and street, or, when the
 * server knows none or can't be reached, RESULT_NOT_FOUND (the point asked about, no address detail).
 */
public class GeoCoder {

    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /** Answers still on their way reach no listener. */
    public void destroy() {
        listener = null;
    }

    public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
        final OnGetGeoCoderResultListener target = listener;
        if (target == null) {
            return false;
        }
        // The option's pageNum and pageSize are not sent; the SDK uses them to page the nearby
        // places in its answer.
        Map<String, Object> query = new LinkedHashMap<String, Object>();
        query.put("lat", option.location.latitude);
        query.put("lon", option.location.longitude);
        PlaceServer.ask("/map/reverse", query, new PlaceServer.Answer() {
            @Override
            public void onAnswer(Object data) {
                if (!(data instanceof JSONObject)) {
                    target.onGetReverseGeoCodeResult(
                            new ReverseGeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, option.location, null));
                    return;
                }
                JSONObject address = (JSONObject) data;
                ReverseGeoCodeResult.AddressComponent detail = new ReverseGeoCodeResult.AddressComponent();
                detail.province = address.optString("province");
                detail.city = address.optString("city");
                detail.district = address.optString("district");
                detail.street = address.optString("street");
                target.onGetReverseGeoCodeResult(
                        new ReverseGeoCodeResult(SearchResult.ERRORNO.NO_ERROR, option.location, detail));
            }
        });
        return true;
    }
}
