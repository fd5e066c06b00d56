/*
 * STAND-IN for the Google Maps SDK (the served one lacks MapView.getMap() and
 * OnCameraChangeListener and draws only through Google Play services): the members the app calls.
 * The map keeps its markers, lines and camera; standin.MapSurface draws them plainly and reports taps.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    final List<Marker> markers = new ArrayList<>();
    final List<Polyline> polylines = new ArrayList<>();
    private final Runnable changed;
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
    OnMapClickListener clickListener;
    /**
     * Stored but never called in this stub, unlike Google Maps, which calls it on a long press.
     */
    private OnMapLongClickListener longClickListener;
    private OnCameraChangeListener cameraListener;

    GoogleMap(Runnable changed) {
        this.changed = changed;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        longClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraListener = listener;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.apply(camera);
        changed.run();
        if (cameraListener != null) {
            cameraListener.onCameraChange(camera);
        }
    }

    /**
     * Jumps at once in this stub, unlike Google Maps, which moves the camera over a short
     * animation before it settles.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public Marker addMarker(MarkerOptions options) {
        final Marker[] marker = new Marker[1];
        marker[0] = new Marker(options.getPosition(), changed, new Runnable() {
            @Override
            public void run() {
                markers.remove(marker[0]);
                changed.run();
            }
        });
        markers.add(marker[0]);
        changed.run();
        return marker[0];
    }

    public Polyline addPolyline(PolylineOptions options) {
        final Polyline[] polyline = new Polyline[1];
        polyline[0] = new Polyline(options.getPoints(), options.getColor(), new Runnable() {
            @Override
            public void run() {
                polylines.remove(polyline[0]);
                changed.run();
            }
        });
        polylines.add(polyline[0]);
        changed.run();
        return polyline[0];
    }

    public void clear() {
        markers.clear();
        polylines.clear();
        changed.run();
    }
}
