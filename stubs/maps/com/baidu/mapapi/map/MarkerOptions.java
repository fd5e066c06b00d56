/*
 * STAND-IN for the Baidu map SDK (not served): the members the app calls. The map keeps its
 * overlays and camera; standin.MapSurface draws them plainly and reports taps.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MarkerOptions extends OverlayOptions {
    private LatLng position;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions anchor(float x, float y) {
        return this;
    }

    public MarkerOptions title(String title) {
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    @Override
    Overlay create(BaiduMap map) {
        Marker marker = new Marker();
        marker.position = position;
        return marker;
    }
}
