/*
 * STAND-IN for the Google Maps SDK (the served one lacks MapView.getMap() and
 * OnCameraChangeListener and draws only through Google Play services): the members the app calls.
 * The map keeps its markers, lines and camera; standin.MapSurface draws them plainly and reports taps.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/** A change of the camera: from the position it is at to the one it goes to. */
public abstract class CameraUpdate {
    abstract CameraPosition apply(CameraPosition from);
}
