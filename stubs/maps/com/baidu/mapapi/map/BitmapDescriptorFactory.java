/*
 * STAND-IN for the Baidu map SDK (not served): the members the app calls. The map keeps its
 * overlays and camera; standin.MapSurface draws them plainly and reports taps.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
