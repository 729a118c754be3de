// Stand-in for the Baidu Map SDK (com.baidu.lbsyun:BaiduMapSDK_Map/_Search), not served: only what the app calls.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** A circle of radius metres around center, with an outline and a fill colour. */
public class CircleOptions extends OverlayOptions {

    private LatLng center;
    private Stroke stroke;
    private int fillColor;
    private int radius;

    /**
     * A null center is kept here; the SDK's CircleOptions throws IllegalArgumentException for it.
     */
    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public CircleOptions stroke(Stroke stroke) {
        this.stroke = stroke;
        return this;
    }

    public CircleOptions fillColor(int fillColor) {
        this.fillColor = fillColor;
        return this;
    }

    public CircleOptions radius(int radius) {
        this.radius = radius;
        return this;
    }

    public LatLng getCenter() {
        return center;
    }

    public Stroke getStroke() {
        return stroke;
    }

    public int getFillColor() {
        return fillColor;
    }

    public int getRadius() {
        return radius;
    }
}
