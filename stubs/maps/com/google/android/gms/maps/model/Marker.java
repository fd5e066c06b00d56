/*
 * STAND-IN for the Google Maps SDK (the served one lacks MapView.getMap() and
 * OnCameraChangeListener and draws only through Google Play services): the members the app calls.
 * The map keeps its markers, lines and camera; standin.MapSurface draws them plainly and reports taps.
 */
package com.google.android.gms.maps.model;

public final class Marker {
    private final Runnable onChange;
    private final Runnable onRemove;
    private LatLng position;
    private float rotation;

    public Marker(LatLng position, Runnable onChange, Runnable onRemove) {
        this.position = position;
        this.onChange = onChange;
        this.onRemove = onRemove;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        onChange.run();
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
        onChange.run();
    }

    public void remove() {
        onRemove.run();
    }
}
