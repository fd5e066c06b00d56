/*
 * STAND-IN for the Google Maps SDK (the served one lacks MapView.getMap() and
 * OnCameraChangeListener and draws only through Google Play services): the members the app calls.
 * The map keeps its markers, lines and camera; standin.MapSurface draws them plainly and reports taps.
 */
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
