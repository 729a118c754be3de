// Stand-in for the Baidu Map SDK (com.baidu.lbsyun:BaiduMapSDK_Map/_Search), not served: only what the app calls.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLngBounds;

/**
 * A change of map status: a whole new status, a fit to bounds (centred on them, zoom kept: the
 * stand-in has no screen to measure) or a zoom step.
 */
public final class MapStatusUpdate {

    private final MapStatus status;
    private final LatLngBounds bounds;
    private final float zoomBy;

    MapStatusUpdate(MapStatus status, LatLngBounds bounds, float zoomBy) {
        this.status = status;
        this.bounds = bounds;
        this.zoomBy = zoomBy;
    }

    MapStatus applyTo(MapStatus current) {
        if (status != null) {
            return status;
        }
        if (bounds != null) {
            return new MapStatus(bounds.getCenter(), current.zoom, bounds);
        }
        // Not clamped here, unlike the SDK's map, which keeps its zoom within its level range.
        return new MapStatus(current.target, current.zoom + zoomBy, current.bound);
    }
}
