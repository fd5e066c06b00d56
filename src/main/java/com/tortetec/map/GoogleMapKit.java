/*
 * Wraps one Google Maps MapView in static state so callers can draw markers and polylines, move
 * the camera and turn a marker to face its direction of travel. init must run first: it builds the
 * view, attaches it to the given layout, gets the GoogleMap and installs click, long-click and
 * zoom-clamping listeners, and the drawing and camera methods all go through the shared google_map
 * field. addPolylines and setCameraToFitNVTLine both fill invalid points from the first valid one
 * and measure the bounding box. They turn its diagonal into a zoom with calculateZoomLevel and
 * keep it in best_zoom for later camera moves that give no zoom. releaseMap destroys the view and
 * clears the point lists, so init must run again before the view is reused.
 */
package com.tortetec.map;

import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.tortetec.gps.NVTKitGPS;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GoogleMapKit {

    static Context mcontext;
    private static GoogleMap google_map;
    private static MapView google_map_view;
    private static MapClickListener mapClickListener;
    /**
     * Route points that moveCar steps through by index; releaseMap clears them.
     */
    private static List<LatLng> google_polylines = new ArrayList<LatLng>();
    private static List<Location> google_mLocations = new ArrayList<Location>();
    private static Polyline google_mPolyline;
    private static Marker google_mMoveMarker;
    private static LatLng g_startPoint, g_endPoint;
    /**
     * Radius in metres for google_sortLocations: a nearest location farther than this gives -1.
     */
    private static double max_distance = 0;
    /**
     * When true, moveCar recentres the camera at zoom 16 on each new point.
     */
    private static boolean isFollow = true;
    /**
     * Zoom last derived from a polyline's extent; setCameraToCoordinate falls back to it when
     * given zoom <= 0, and it stays 0 until a polyline is added.
     */
    private static int best_zoom;
    /**
     * Zoom bounds kept by the camera-change listener set up in init; setMinMaxZoomLevel changes
     * them.
     */
    private static float min_zoom = 2;
    private static float max_zoom = 21;

    static FrameLayout mlayout;

    /**
     * Forwards taps to the caller's MapClickListener as plain latitude and longitude, so
     * mapClickListener must have been set by init.
     */
    private static GoogleMap.OnMapClickListener mOnMapClickListener = new GoogleMap.OnMapClickListener() {

        public void onMapClick(LatLng point) {
            mapClickListener.onMapClick(point.latitude, point.longitude);
        }
    };

    private static GoogleMap.OnMapLongClickListener mOnMapLongClickListener = new GoogleMap.OnMapLongClickListener() {

        public void onMapLongClick(LatLng point) {
            mapClickListener.onMapLongClick(point.latitude, point.longitude);
        }
    };

    /**
     * Order matters: onCreate must get the saved state before getMap, and onResume at the end lets
     * the view start drawing. The view is built with the application context, while mcontext keeps
     * the activity context. Always returns true.
     */
    public static boolean init(Context mActivityContext, Context mApplicationContext, FrameLayout layout, MapClickListener l, Bundle savedInstanceState)
    {
        mapClickListener = l;

        GoogleMapOptions mGoogleMapOptions = new GoogleMapOptions();
        mcontext = mActivityContext;
        google_map_view = new MapView(mApplicationContext,mGoogleMapOptions);
        google_map_view.onCreate(savedInstanceState);
        mlayout = layout;
        mlayout.addView(google_map_view);
        google_map = google_map_view.getMap();
        google_map.setOnMapClickListener(mOnMapClickListener);
        google_map.setOnMapLongClickListener(mOnMapLongClickListener);
        // Any camera change outside [min_zoom, max_zoom] animates back to the nearer bound, e.g. a
        // pinch to zoom 22 with max 21 snaps back to 21.
        google_map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                if (cameraPosition.zoom > max_zoom)
                    google_map.animateCamera(CameraUpdateFactory.zoomTo(max_zoom));
                if (cameraPosition.zoom < min_zoom)
                    google_map.animateCamera(CameraUpdateFactory.zoomTo(min_zoom));
            }

        });

        google_map_view.onResume();
        return true;
    }

    public static void setFollow(boolean follow){ isFollow = follow; }

    /**
     * An id of -1 keeps the default icon, and anchor (0.5, 0.5) centres the icon on the point so
     * rotation turns it in place. The Marker is returned as Object; removeMarker, moveMarker and
     * rotateMarker cast it back to Marker.
     */
    public static Object addMarker(double lat, double lng, String title, int id) {
        BitmapDescriptor bitmap = null;
        if (id != -1) {
            bitmap = BitmapDescriptorFactory.fromResource(id);
        }
        MarkerOptions markerOptions = new MarkerOptions()
                .position(new LatLng(lat, lng)).anchor(0.5f, 0.5f);
        if (title != null) {
            markerOptions.title(title);
        }
        if (bitmap != null) {
            markerOptions.icon(bitmap);
        }
        Marker marker;

        marker = google_map.addMarker(markerOptions);
        return marker;
    }

    public static void removeMarker(Object marker) {
        Marker google_marker = (Marker) marker;
        google_marker.remove();
    }

    /**
     * A null marker is ignored; gps is read without a check.
     */
    public static void moveMarker(Object marker, NVTKitGPS gps) {
        if (marker != null) {
            Marker NVT_marker = (Marker) marker;
            NVT_marker.setPosition(new LatLng(gps.lat, gps.lng));
        }
    }

    /**
     * Sets the marker's rotation to the direction from gps_from to gps_to, computed by
     * google_getAngle.
     */
    public static void rotateMarker(Object marker, NVTKitGPS gps_from, NVTKitGPS gps_to) {
        if (marker != null) {
            Marker NVT_marker = (Marker) marker;
            double angle = google_getAngle(new LatLng(gps_from.lat, gps_from.lng), new LatLng(gps_to.lat, gps_to.lng));
            NVT_marker.setRotation((float) (angle));
        }
    }

    /**
     * Fills invalid points with the coordinates of the first valid one, in place in the caller's
     * NvtPolyLines. It then draws the whole line and moves the camera to its first point at a zoom
     * sized to the points' bounding box. The returned Polyline also becomes google_mPolyline.
     */
    public static Object addPolylines(NvtPolyLines polylines, int width, int color) {
        boolean hasInValid = false;
        double max_lat = -99999;
        double max_lng = -99999;
        double min_lat = 99999;
        double min_lng = 99999;
        Object object;
        NVTKitGPS now_gps = null;
        // hasInValid turns true once any point is valid; if none is, the next loop gathers no
        // bounds.
        for (int i = 0; i < polylines.size(); i++) {
            if (polylines.polyline_array_list.get(i).isValid) {
                hasInValid = true;
                now_gps = polylines.polyline_array_list.get(i);
                break;
            }
        }
        // Example: A invalid, B valid (10, 20), C valid (11, 21): A is rewritten to (10, 20),
        // giving lat 10..11 and lng 20..21.
        for (int i = 0; i < polylines.size(); i++) {
            if (hasInValid) {
                if (!polylines.polyline_array_list.get(i).isValid) {
                    polylines.polyline_array_list.get(i).lat = now_gps.lat;
                    polylines.polyline_array_list.get(i).lng = now_gps.lng;
                }
                if (polylines.get(i).lat > max_lat) {
                    max_lat = polylines.get(i).lat;
                }
                if (polylines.get(i).lng > max_lng) {
                    max_lng = polylines.get(i).lng;
                }
                if (polylines.get(i).lat < min_lat) {
                    min_lat = polylines.get(i).lat;
                }
                if (polylines.get(i).lng < min_lng) {
                    min_lng = polylines.get(i).lng;
                }
            }
        }
        PolylineOptions NVT_polylineOptions = new PolylineOptions().addAll(polylines.toGoogleLatLng()).width(width).color(color).geodesic(false);
        google_mPolyline = google_map.addPolyline(NVT_polylineOptions);
        float[] results = new float[3];
        // Distance in metres across the box from its min corner to its max corner, written to
        // results[0].
        Location.distanceBetween(min_lat, min_lng, max_lat, max_lng, results);
        best_zoom = calculateZoomLevel(results[0]);
        // Centres on the first point, not on the box centre as setCameraToFitNVTLine does.
        google_map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(polylines.get(0).lat, polylines.get(0).lng), best_zoom));
        object = google_mPolyline;
        return object;
    }

    /**
     * Halves tempMeters until tempMeters * distance is at most 2000, counting one level per
     * halving. Example: 1000 m needs 17 halvings, so the level is 18 and 16 is returned. A zero
     * distance skips the loop and gives -1.
     */
    private static int calculateZoomLevel(Float distance) {
        double meters = distance;
        double tempMeters = 156542.98f;
        int zoomLevel = 1;
        while (tempMeters * meters > 2000) {
            tempMeters /= 2;
            zoomLevel++;
        }
        Log.i("ZOOMLOG", "zoom level = "+zoomLevel);
        // Removing two levels shows the line at a wider view than the loop's threshold alone
        // would.
        zoomLevel -= 2;
        return zoomLevel;
    }

    public static void removePolylines(Object polylines) {
        Polyline google_polylines = (Polyline) polylines;
        google_polylines.remove();
    }

    /**
     * Keeps the current zoom; only the centre changes.
     */
    public static void setCameraToCoordinate(double lat, double lng) {
        google_map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(lat, lng)));
    }

    public static void setCameraToCoordinate(double lat, double lng, float zoom) {
        if (zoom <= 0) {
            google_map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), best_zoom));
        } else {
            google_map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), zoom));
        }
    }

    /**
     * For 0 < index < size, moves google_mMoveMarker to point index and turns it to face away from
     * point index-1. For index 0 with more than one point, and for index == size, it only records
     * the segment in g_startPoint and g_endPoint. Any other index, such as a negative one, puts
     * the marker on the first point if the list is not empty.
     */
    public static void moveCar(int coordinate_index) {
        if (coordinate_index > 0 && coordinate_index < google_polylines.size()) {
            g_startPoint = google_polylines.get(coordinate_index - 1);
            g_endPoint = google_polylines.get(coordinate_index);
            google_mMoveMarker.setPosition(g_endPoint);
            google_mMoveMarker.setRotation((float) google_getAngle(g_startPoint, g_endPoint));
            if (isFollow)
                google_map.moveCamera(CameraUpdateFactory.newLatLngZoom(g_endPoint, (float) 16));
        } else if (coordinate_index == 0 && google_polylines.size() > 1) {
            g_startPoint = google_polylines.get(0);
            g_endPoint = google_polylines.get(coordinate_index + 1);
        } else if (coordinate_index == google_polylines.size()) {
            g_startPoint = google_polylines.get(google_polylines.size() - 2);
            g_endPoint = google_polylines.get(google_polylines.size() - 1);
        } else if (!google_polylines.isEmpty()) {
            google_mMoveMarker.setPosition(google_polylines.get(0));
        }

    }


    /**
     * Puts the stored view back after the layout was emptied, e.g. when switching back from the
     * other map. It needs google_map_view, which releaseMap sets to null.
     */
    public static void enableGoogleMap() {
        mlayout.removeAllViews();
        mlayout.addView(google_map_view);
    }

    public static void releaseMap() {
        if (mlayout != null)
            mlayout.removeAllViews();
        // The view goes with the map; init makes a new one.
        if (google_map_view != null) {
            // Pause before destroy follows the MapView lifecycle.
            google_map_view.onPause();
            google_map_view.onDestroy();
            google_map_view = null;
        }
        google_polylines.clear();
        google_mLocations.clear();
    }

    public static void clearAllOverlay()
    {
        // Removes every marker and polyline from the map, including google_mPolyline.
        google_map.clear();
    }

    /**
     * Direction of the segment from point idx to idx+1 of the last added polyline. It throws when
     * idx is the last point or beyond.
     */
    private static double google_getAngle(int idx) {
        int startId = 0;
        int endId = 0;

        if (idx + 1 >= google_mPolyline.getPoints().size()) {
            throw new RuntimeException("index out of bonds");
        }
        startId = idx;
        endId = idx + 1;
        LatLng startPoint = google_mPolyline.getPoints().get(startId);
        LatLng endPoint = google_mPolyline.getPoints().get(endId);
        double c_angle = google_getAngle(startPoint, endPoint);
        return c_angle;
    }

    /**
     * 根据两点算取图标转的角度
     */
    private static double google_getAngle(LatLng A, LatLng B) {
        // An equal longitude gives 0 for a northward move and 180 otherwise. Else atan of the
        // slope gives an angle from east; 180 is added when the move points west, and -(θ - 90)
        // turns it into clockwise degrees from north, as Marker.setRotation uses. Example:
        // (0,0)→(1,1) gives 45. (0,0)→(-1,-1): the opposite signs add 180, giving -135, i.e.
        // southwest.
        double c_slope = google_getSlope(A, B);
        double X_slope = Double.MAX_VALUE;
        double diff = B.latitude - A.latitude;
        double diffAngle = 0.00;
        if (c_slope == X_slope) {
            if (diff > 0) {
                return 0.00;
            } else {
                return 180;
            }
        }
        if (diff * c_slope < 0d || (diff == 0 && B.longitude < A.longitude)) {
            diffAngle = 180.00;
        }
        double angle = -1 * (Math.atan(c_slope) / Math.PI * 180 + diffAngle - 90);
        return angle;
    }

    /**
     * 根据两点算取斜率
     */
    private static double google_getSlope(LatLng A, LatLng B) {

        // Slope is degrees of latitude per degree of longitude, as on a flat plane.
        // Double.MAX_VALUE marks a vertical line, and google_getAngle tests for it exactly.
        if (B.longitude == A.longitude) {
            return Double.MAX_VALUE;
        }
        return (double) ((B.latitude - A.latitude) / (B.longitude - A.longitude));
    }

    /**
     * Sorts the list in place by distance from the given point, nearest first, working out both
     * distances on every comparison. Returns the nearest entry's time if it lies within
     * max_distance, else -1.
     */
    private static long google_sortLocations(List<Location> list, final double myLatitude, final double myLongitude) {
        Collections.sort(list, new Comparator<Location>() {
            @Override
            public int compare(Location a, Location b) {
                float[] location1Distance = new float[3];
                Location.distanceBetween(myLatitude, myLongitude, a.getLatitude(), a.getLongitude(), location1Distance);

                Float distanceToLocation1 = location1Distance[0];

                float[] location2Distance = new float[3];
                Location.distanceBetween(myLatitude, myLongitude, b.getLatitude(), b.getLongitude(), location2Distance);

                Float distanceToLocation2 = location2Distance[0];

                return distanceToLocation1.compareTo(distanceToLocation2);
            }
        });
        float[] distance = new float[3];
        Location.distanceBetween(list.get(0).getLatitude(), list.get(0).getLongitude(), myLatitude, myLongitude, distance);
        if (Float.valueOf(distance[0]).floatValue() <= max_distance) {
            return list.get(0).getTime();
        } else
            return -1; //return -1 means nothing matched
    }

    public static NVTKitGPS getCameraCoordinate(){
        CameraPosition position = google_map.getCameraPosition();
        // The camera target comes back marked valid.
        return new NVTKitGPS(true,position.target.latitude,position.target.longitude);
    }

    public static float getZoomLevel(){
        CameraPosition position = google_map.getCameraPosition();
        return position.zoom;
    }

    public static void setZoomLevel(float zoom){
        // Animated, so the clamping listener still applies to the result.
        google_map.animateCamera(CameraUpdateFactory.zoomTo(zoom));
    }

    /**
     * The new bounds take effect only on the next camera change; the current zoom is left as it
     * is.
     */
    public static void setMinMaxZoomLevel(float min, float max){
        max_zoom = max;
        min_zoom = min;
    }
    /**
     * Fills and bounds the points as addPolylines does, and also adds a blue, width-5 line that
     * replaces google_mPolyline. The camera goes to the box centre, e.g. lat 10..11 and lng 20..22
     * centre at (10.5, 21).
     */
    public static void setCameraToFitNVTLine(NvtPolyLines polylines) {
        boolean hasInValid = false;
        double max_lat = -99999, max_lng = -99999, min_lat = 99999, min_lng = 99999;
        NVTKitGPS now_gps = null;

        for (int i = 0; i < polylines.size(); i++) {
            if (polylines.polyline_array_list.get(i).isValid) {
                hasInValid = true;
                now_gps = polylines.polyline_array_list.get(i);
                break;
            }
        }
        for (int i = 0; i < polylines.size(); i++) {
            if (hasInValid) {
                if (!polylines.polyline_array_list.get(i).isValid) {
                    polylines.polyline_array_list.get(i).lat = now_gps.lat;
                    polylines.polyline_array_list.get(i).lng = now_gps.lng;
                }
                if (polylines.get(i).lat > max_lat) {
                    max_lat = polylines.get(i).lat;
                }
                if (polylines.get(i).lng > max_lng) {
                    max_lng = polylines.get(i).lng;
                }
                if (polylines.get(i).lat < min_lat) {
                    min_lat = polylines.get(i).lat;
                }
                if (polylines.get(i).lng < min_lng) {
                    min_lng = polylines.get(i).lng;
                }
            }
        }
        PolylineOptions NVT_polylineOptions = new PolylineOptions().addAll(polylines.toGoogleLatLng()).width(5).color(Color.BLUE).geodesic(false);
        google_mPolyline = google_map.addPolyline(NVT_polylineOptions);
        float[] results = new float[3];
        Location.distanceBetween(min_lat, min_lng, max_lat, max_lng, results);
        best_zoom = calculateZoomLevel(results[0]);
        LatLng center = new LatLng((max_lat + min_lat) / 2, (max_lng + min_lng) / 2);
        google_map.moveCamera(CameraUpdateFactory.newLatLngZoom(center, best_zoom));
    }
}
