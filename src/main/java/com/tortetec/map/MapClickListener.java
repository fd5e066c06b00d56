/*
 * Callbacks for a tap and a long press on the map, in degrees.
 */
package com.tortetec.map;

public interface MapClickListener {
    void onMapClick(double lat, double lng);

    void onMapLongClick(double lat, double lng);
}
