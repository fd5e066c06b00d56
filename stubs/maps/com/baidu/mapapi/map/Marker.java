/*
 * STAND-IN for the Baidu map SDK (not served): the members the app calls. The map keeps its
 * overlays and camera; standin.MapSurface draws them plainly and reports taps.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
    LatLng position;
    float rotate;

    public void setPosition(LatLng position) {
        this.position = position;
        map.changed();
    }

    public void setRotate(float rotate) {
        this.rotate = rotate;
        map.changed();
    }
}
