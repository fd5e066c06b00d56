/*
 * STAND-IN for the Google Maps SDK (the served one lacks MapView.getMap() and
 * OnCameraChangeListener and draws only through Google Play services): the members the app calls.
 * The map keeps its markers, lines and camera; standin.MapSurface draws them plainly and reports taps.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import java.util.ArrayList;
import java.util.List;

import standin.MapSurface;

public class MapView extends FrameLayout {
    private final MapSurface surface;
    private final GoogleMap map;

    public MapView(Context context, GoogleMapOptions options) {
        super(context);
        map = new GoogleMap(new Runnable() {
            @Override
            public void run() {
                if (surface != null) {
                    surface.postInvalidate();
                }
            }
        });
        surface = new MapSurface(context, new MapSurface.Content() {
            @Override
            public double[] camera() {
                CameraPosition camera = map.getCameraPosition();
                return new double[]{camera.target.latitude, camera.target.longitude, camera.zoom};
            }

            @Override
            public List<double[][]> lines() {
                List<double[][]> lines = new ArrayList<>();
                for (Polyline polyline : map.polylines) {
                    List<LatLng> points = polyline.getPoints();
                    double[][] line = new double[points.size()][];
                    for (int i = 0; i < line.length; i++) {
                        line[i] = new double[]{points.get(i).latitude, points.get(i).longitude};
                    }
                    lines.add(line);
                }
                return lines;
            }

            @Override
            public List<Integer> lineColors() {
                List<Integer> colors = new ArrayList<>();
                for (Polyline polyline : map.polylines) {
                    // Forcing the alpha byte to full makes every line opaque in this stub, unlike
                    // Google Maps, which draws a polyline with its color's own alpha.
                    colors.add(polyline.getColor() | Color.BLACK);
                }
                return colors;
            }

            @Override
            public List<double[]> markers() {
                List<double[]> markers = new ArrayList<>();
                for (Marker marker : map.markers) {
                    if (marker.getPosition() != null) {
                        markers.add(new double[]{marker.getPosition().latitude, marker.getPosition().longitude});
                    }
                }
                return markers;
            }

            @Override
            public void onTap(double lat, double lng) {
                if (map.clickListener != null) {
                    map.clickListener.onMapClick(new LatLng(lat, lng));
                }
            }
        });
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public GoogleMap getMap() {
        return map;
    }

    /**
     * Empty here, as are the lifecycle methods below, unlike Google Maps, whose MapView must
     * receive these calls from its host to create, show, pause and release the map.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
