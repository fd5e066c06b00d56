/*
 * Wraps one Baidu MapView held in static state: init builds the view inside a given FrameLayout
 * and routes click and long-click callbacks to a MapClickListener, and the camera, overlay and
 * zoom calls then work on that map. Marker and camera coordinates go through a converter from GPS
 * to Baidu map coordinates first. Markers and polylines come back as plain Objects, to be passed
 * to the matching remove, move or rotate call. Drawing a line fills invalid points from the first
 * valid one, picks a zoom from the bounding-box diagonal and aims the camera through a shared
 * MapStatus.Builder. releaseMap destroys the view, so init must run again before further use.
 */
package com.tortetec.map;

import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.util.Log;
import android.widget.FrameLayout;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.tortetec.gps.NVTKitGPS;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BaiduMapKit {
    private static String TAG = "BaiduMapKit";

    /**
     * Receives every map click and long click; init sets it, and the click callbacks below call it
     * with no null check, so it must be set before the map can be clicked.
     */
    private static MapClickListener mapClickListener;

    /**
     * Zoom picked by getZoom for the last line drawn by addPolylines or setCameraToFitNVTLine.
     */
    private static int best_zoom;
    /**
     * Set by setMinMaxZoomLevel and widened by setZoomLevel; only setMinMaxZoomLevel passes these
     * bounds to the map.
     */
    private static float min_zoom;
    private static float max_zoom;

    static FrameLayout mlayout;

    private static MapView baidu_map_view;
    /**
     * Shared camera builder that keeps the last target and zoom set through it, so a call that
     * sets only the target reuses the previous zoom; zoom or pans made by gestures are never read
     * back into it.
     */
    private static MapStatus.Builder builder = new MapStatus.Builder();
    /**
     * Route points in map coordinates that moveCar steps through; releaseMap clears them.
     */
    private static List<LatLng> baidu_polylines = new ArrayList<>();
    private static Polyline baidu_mPolyline;

    private static Marker baidu_mMoveMarker;
    private static List<Location> baidu_mLocations = new ArrayList<>();
    private static float route_angle = 0;
    private static LatLng b_startPoint;
    private static LatLng b_endPoint;
    private static double max_distance = 0;
    private static boolean isFollow = true;
    private static BaiduMap mBaiduMap;
    /**
     * Its callbacks have empty bodies; moveCar also calls onMapStatusChange on it directly after
     * each step.
     */
    private static BaiduMap.OnMapStatusChangeListener mOnMapStatusChangeListener = new BaiduMap.OnMapStatusChangeListener() {
        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus) {

        }

        @Override
        public void onMapStatusChange(MapStatus mapStatus) {

        }

        @Override
        public void onMapStatusChangeFinish(MapStatus mapStatus) {

        }
    };
    /**
     * Forwards the clicked point's latitude and longitude as the map reports them, with no
     * conversion back to GPS coordinates.
     */
    private static BaiduMap.OnMapClickListener mOnMapClickListener = new BaiduMap.OnMapClickListener() {
        @Override
        public void onMapClick(LatLng latLng) {
            mapClickListener.onMapClick(latLng.latitude, latLng.longitude);
        }

        @Override
        public boolean onMapPoiClick(MapPoi mapPoi) {
            return false;
        }
    };
    private static BaiduMap.OnMapLongClickListener mOnMapLongClickListener = new BaiduMap.OnMapLongClickListener() {
        @Override
        public void onMapLongClick(LatLng latLng) {
            mapClickListener.onMapLongClick(latLng.latitude, latLng.longitude);
        }
    };

    public static boolean init(Context context, Context view_context, FrameLayout layout, MapClickListener listener) {
        mapClickListener = listener;
        // The SDK is initialized with the first context before the MapView is built from the
        // second, since the SDK must be initialized before any MapView is created.
        SDKInitializer.initialize(context);
        BaiduMapOptions options = new BaiduMapOptions();
        options.compassEnabled(true);
        baidu_map_view = new MapView(view_context, options);
        layout.addView(baidu_map_view);
        mlayout = layout;
        mBaiduMap = baidu_map_view.getMap();
        mBaiduMap.getUiSettings().setCompassEnabled(true);
        mBaiduMap.getUiSettings().setRotateGesturesEnabled(false);
        mBaiduMap.setOnMapClickListener(mOnMapClickListener);
        mBaiduMap.setOnMapLongClickListener(mOnMapLongClickListener);
        mBaiduMap.setOnMapStatusChangeListener(mOnMapStatusChangeListener);
        return true;
    }

    /**
     * Converts the GPS point to map coordinates and adds a marker centred on it; a marker_IId of
     * -1 keeps the SDK's default icon, and a null title sets none. The Marker is returned as an
     * Object for removeMarker, moveMarker and rotateMarker.
     */
    public static Object addMarker(double latitude, double longitude, String _title, int marker_IId) {
        LatLng latLng = new LatLng(latitude, longitude);
        latLng = convert_WGS84_to_BD09(latLng);
        BitmapDescriptor marker = null;
        if (marker_IId != -1)
            marker = BitmapDescriptorFactory.fromResource(marker_IId);

        OverlayOptions overlayOptions = new MarkerOptions()
                .position(latLng).anchor(0.5f, 0.5f);
        if (_title != null)
            ((MarkerOptions) overlayOptions).title(_title);
        if (marker != null)
            ((MarkerOptions) overlayOptions).icon(marker);
        Marker mMarker = (Marker) mBaiduMap.addOverlay(overlayOptions);
        return mMarker;
    }

    public static void removeMarker(Object object) {
        // The object must be a Marker from addMarker; any other type throws ClassCastException.
        Marker marker = (Marker) object;
        marker.remove();
    }

    public static void moveMarker(Object object, NVTKitGPS gps) {
        if (object == null)
            return;
        // The position is converted from GPS coordinates the same way as in addMarker, so the
        // marker lands where a marker added at that point would.
        LatLng mLatLng = new LatLng(gps.lat, gps.lng);
        mLatLng = convert_WGS84_to_BD09(mLatLng);
        Marker mMarker = (Marker) object;
        mMarker.setPosition(mLatLng);
    }

    public static void rotateMarker(Object object, NVTKitGPS oldOne, NVTKitGPS newOne) {
        if (object == null)
            return;
        // The heading uses the raw, unconverted coordinates of both fixes; a fix due north of the
        // old one gives 0, and one due east gives -90.
        LatLng old = new LatLng(oldOne.lat, oldOne.lng);
        LatLng latest = new LatLng(newOne.lat, newOne.lng);
        Marker mMarker = (Marker) object;
        float angle = (float) baidu_getAngle(old, latest);
        mMarker.setRotate(angle);
    }

    public static Object addPolylines(NvtPolyLines nvt_polyline, int width, int color) {
        // First pass: find the first valid point, whose coordinates later replace those of every
        // invalid point.
        NVTKitGPS default_gps = null;
        boolean at_least_one_valid = false;
        for (int j = 0; j < nvt_polyline.size(); j++) {
            if (nvt_polyline.polyline_array_list.get(j).isValid) {
                default_gps = nvt_polyline.polyline_array_list.get(j);
                at_least_one_valid = true;
                break;
            }
        }
        double max_lat = -99999, min_lat = 99999, max_long = -99999, min_long = 99999;
        for (int i = 0; i < nvt_polyline.size(); i++) {
            // With no valid point, nothing is filled in and the bounds keep their ±99999 starting
            // values.
            if (!at_least_one_valid) {
                continue;
            }
            // Invalid points are overwritten inside the caller's list, so the change outlives this
            // call.
            if (!nvt_polyline.polyline_array_list.get(i).isValid) {
                nvt_polyline.polyline_array_list.get(i).lat = default_gps.lat;
                nvt_polyline.polyline_array_list.get(i).lng = default_gps.lng;
            }
            if (nvt_polyline.get(i).lat > max_lat)
                max_lat = nvt_polyline.get(i).lat;
            if (nvt_polyline.get(i).lng > max_long)
                max_long = nvt_polyline.get(i).lng;
            if (nvt_polyline.get(i).lat < min_lat)
                min_lat = nvt_polyline.get(i).lat;
            if (nvt_polyline.get(i).lng < min_long)
                min_long = nvt_polyline.get(i).lng;
        }
        // The drawn points come from toBaiduLatLng, while the bounds above were taken from the lat
        // and lng fields.
        OverlayOptions mOverlayOptions = new PolylineOptions().points(nvt_polyline.toBaiduLatLng()).width(width).color(color);
        // The new polyline replaces the handle read by baidu_getAngle(int); lines drawn earlier
        // stay on the map.
        baidu_mPolyline = (Polyline) mBaiduMap.addOverlay(mOverlayOptions);
        best_zoom = getZoom(max_lat, min_lat, max_long, min_long);
        // The camera centres on the line's first point, not on the box centre as
        // setCameraToFitNVTLine does.
        BaiduMapKit.builder.target(new LatLng(nvt_polyline.toBaiduLatLng().get(0).latitude, nvt_polyline.toBaiduLatLng().get(0).longitude));
        BaiduMapKit.builder.zoom(best_zoom);
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(BaiduMapKit.builder.build()));
        return (Object) baidu_mPolyline;
    }

    // Picks the zoom level from the diagonal distance of the bounding box.
    private static int getZoom(double max_lat, double min_lat, double max_long, double min_long) {
        // Thresholds in metres, in ascending order; the position of the first one longer than the
        // diagonal sets the zoom.
        int zoom[] = new int[]{50, 100, 200, 500, 1000, 2000, 5000, 10000, 20000, 25000, 50000,
                100000, 200000, 500000, 1000000, 2000000};
        int zoom_level = 18;
        LatLng latLng1 = new LatLng(max_lat, max_long);
        LatLng latLng2 = new LatLng(min_lat, min_long);
        float[] distance = new float[3];
        // distance[0] is the distance in metres between the opposite corners of the bounding box.
        Location.distanceBetween(latLng1.latitude, latLng1.longitude, latLng2.latitude, latLng2.longitude, distance);
        final Float diagonal = distance[0];
        Log.e(TAG, "" + diagonal + "  ");
        int count = 0;
        // Each threshold the diagonal reaches lowers the level by one from 22. A 150 m diagonal
        // reaches 50 and 100 and stops at 200, giving 18 + 4 - 2 = 20; a 3000 m diagonal stops at
        // 5000 and gives 16.
        for (int i : zoom) {
            if (i - diagonal > 0) {
                zoom_level += 4 - count;
                return zoom_level;
            }
            count++;
        }
        // A diagonal of 2000000 m or more reaches every threshold, and the result is 0.
        return 0;
    }

    public static void removePolylines(Object object) {
        // The object must be a Polyline from addPolylines or the object returned by it.
        Polyline polyline = (Polyline) object;
        polyline.remove();
    }

    public static void setCameraToCoordinate(double latitude, double longitude) {
        LatLng loc = new LatLng(latitude, longitude);
        loc = convert_WGS84_to_BD09(loc);
        // Only the target changes; the zoom is whatever the shared builder last held.
        BaiduMapKit.builder.target(loc);
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(BaiduMapKit.builder.build()));
    }

    public static void setCameraToCoordinate(double latitude, double longitude, float zoom) {
        // A zoom of zero or less keeps the builder's previous zoom; a positive zoom is stored in
        // the builder and carries over to later calls.
        if (zoom <= 0) {
            LatLng loc = new LatLng(latitude, longitude);
            loc = convert_WGS84_to_BD09(loc);
            BaiduMapKit.builder.target(loc);
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(BaiduMapKit.builder.build()));
        }else {
            LatLng loc = new LatLng(latitude, longitude);
            loc = convert_WGS84_to_BD09(loc);
            BaiduMapKit.builder.target(loc);
            BaiduMapKit.builder.zoom(zoom);
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(BaiduMapKit.builder.build()));
        }
    }

    /**
     * For p from 1 to size-1, the marker is placed on point p with the heading from point p-1.
     * Position 0 only computes the heading from points 0 and 1 when the line has both, and
     * position size that of its last segment. Negative or larger positions put the marker on
     * point 0 when the list is not empty.
     */
    public static void moveCar(int position) {
        if (position > 0 && position < baidu_polylines.size()) {
            b_startPoint = baidu_polylines.get(position - 1);
            b_endPoint = baidu_polylines.get(position);
            baidu_mMoveMarker.setPosition(b_endPoint);
            route_angle = (float) baidu_getAngle(b_startPoint, b_endPoint);
            mOnMapStatusChangeListener.onMapStatusChange(mBaiduMap.getMapStatus());
            if (isFollow) {
                // A fresh builder sets only the target, so the shared builder's own target and
                // zoom stay unchanged.
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(b_endPoint);
                mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            }
        } else if (position == 0 && baidu_polylines.size() > 1) {
            b_startPoint = baidu_polylines.get(0);
            b_endPoint = baidu_polylines.get(1);
            route_angle = (float) baidu_getAngle(b_startPoint, b_endPoint);
            mOnMapStatusChangeListener.onMapStatusChange(mBaiduMap.getMapStatus());
        } else if (position == baidu_polylines.size()) {
            b_startPoint = baidu_polylines.get(baidu_polylines.size() - 2);
            b_endPoint = baidu_polylines.get(baidu_polylines.size() - 1);
            route_angle = (float) baidu_getAngle(b_startPoint, b_endPoint);
            mOnMapStatusChangeListener.onMapStatusChange(mBaiduMap.getMapStatus());
        } else if (!baidu_polylines.isEmpty()) {
            baidu_mMoveMarker.setPosition(baidu_polylines.get(0));
        }
    }

    public static void enableBaiduMap() {
        // The layout is emptied so the map view becomes its only child; init must have run since
        // the last releaseMap, which nulls the view.
        mlayout.removeAllViews();
        mlayout.addView(baidu_map_view);
        baidu_map_view.onResume();
    }

    public static void releaseMap() {
        if(mlayout != null)
            mlayout.removeAllViews();
        // The view goes with the map; init makes a new one.
        if (baidu_map_view != null) {
            baidu_map_view.onDestroy();
            baidu_map_view = null;
        }
        // Only the route data is cleared; mBaiduMap and the click listener keep their old values
        // until init runs again.
        baidu_polylines.clear();
        baidu_mLocations.clear();
    }

    /**
     * Reads the points of the last polyline stored in baidu_mPolyline; startIndex must have a
     * following point, otherwise it throws.
     */
    private static double baidu_getAngle(int startIndex) {
        if ((startIndex + 1) >= baidu_mPolyline.getPoints().size()) {
            throw new RuntimeException("index out of bonds");
        }
        LatLng startPoint = baidu_mPolyline.getPoints().get(startIndex);
        LatLng endPoint = baidu_mPolyline.getPoints().get(startIndex + 1);
        return baidu_getAngle(startPoint, endPoint);
    }

    /**
     * Degrees, with longitude as x and latitude as y. North is 0 and values grow
     * counter-clockwise: north-east (slope 1) gives 45 - 90 = -45, and south-west gives 45 + 180 -
     * 90 = 135. Equal longitudes give 0 when heading north, otherwise 180, including identical
     * points; equal latitudes give -90 heading east and 90 heading west.
     */
    private static double baidu_getAngle(LatLng startPoint, LatLng endPoint) {
        double slope = baidu_getSlope(startPoint, endPoint);
        if (slope == Double.MAX_VALUE) {
            if (endPoint.latitude > startPoint.latitude) {
                return 0;
            } else {
                return 180;
            }
        }
        float deltAngle = 0;
        // (dLat) * slope equals dLat² / dLng, so it is negative only on a westward move with some
        // change in latitude; the second clause covers a due-west move, where that product is 0.
        // In both cases 180 is added to move the atan result, which lies between -90 and 90, into
        // the western half.
        if ((endPoint.latitude - startPoint.latitude) * slope < 0
                || (slope == 0 && endPoint.longitude < startPoint.longitude)) {
            deltAngle = 180;
        }
        double radians = Math.atan(slope);
        double angle = 180 * (radians / Math.PI) + deltAngle - 90;
        return angle;
    }

    private static double baidu_getSlope(LatLng startPoint, LatLng endPoint) {
        // A segment with equal longitudes, including identical points, returns Double.MAX_VALUE as
        // a marker that baidu_getAngle tests for, so no division by zero happens.
        if (endPoint.longitude == startPoint.longitude) {
            return Double.MAX_VALUE;
        }
        double slope = ((endPoint.latitude - startPoint.latitude) / (endPoint.longitude - startPoint.longitude));
        return slope;
    }

    private static LatLng convert_WGS84_to_BD09(LatLng latLng) {
        CoordinateConverter converter = new CoordinateConverter();
        // CoordType.GPS marks the input as raw satellite coordinates, and convert returns them in
        // Baidu's map system.
        converter.from(CoordinateConverter.CoordType.GPS);

        // latLng待转换坐标
        converter.coord(latLng);
        LatLng desLatLng = converter.convert();
        return desLatLng;
    }

    private static LatLng convert_GCJ02_to_BD09(LatLng latLng) {
        CoordinateConverter converter = new CoordinateConverter();
        // CoordType.COMMON takes the input as GCJ-02 coordinates rather than raw GPS.
        converter.from(CoordinateConverter.CoordType.COMMON);

        // latLng待转换坐标
        converter.coord(latLng);
        LatLng desLatLng = converter.convert();
        return desLatLng;
    }

    private static long baidu_sortLocations(List<Location> mLocations, final double mLatitude, final double mLongitude) {
        // Sorts the caller's list in place, nearest first, by the distance in metres of each
        // location from the given point.
        Collections.sort(mLocations, new Comparator<Location>() {
            @Override
            public int compare(Location o1, Location o2) {
                float[] distance1 = new float[3];
                Location.distanceBetween(mLatitude, mLongitude, o1.getLatitude(), o1.getLongitude(), distance1);
                Float d1 = distance1[0];
                float[] distance2 = new float[3];
                Location.distanceBetween(mLatitude, mLongitude, o2.getLatitude(), o2.getLongitude(), distance2);
                Float d2 = distance2[0];
                return d1.compareTo(d2);
            }
        });
        float[] distance1 = new float[3];
        // The list must not be empty. The nearest location's time is returned only if it lies
        // within max_distance metres, otherwise -1; while max_distance keeps its starting 0, only
        // a location exactly at the given point matches.
        Location.distanceBetween(mLocations.get(0).getLatitude(), mLocations.get(0).getLongitude(), mLatitude, mLongitude, distance1);
        Float d1 = distance1[0];
        if (d1 <= max_distance) {
            return mLocations.get(0).getTime();
        } else {
            return -1;
        }
    }

    public static NVTKitGPS getCameraCoordinate() {
        // The camera target is returned in the map's coordinates, with no conversion back to GPS.
        return new NVTKitGPS(true, mBaiduMap.getMapStatus().target.latitude, mBaiduMap.getMapStatus().target.longitude);
    }

    public static float getZoomLevel() {
        return mBaiduMap.getMapStatus().zoom;
    }

    public static void setZoomLevel(float zoomLevel) {
        // The stored bounds widen to include the requested level, but only setMinMaxZoomLevel
        // applies limits to the map itself.
        if (zoomLevel > max_zoom)
            max_zoom = zoomLevel;
        if (zoomLevel < min_zoom)
            min_zoom = zoomLevel;
        BaiduMapKit.builder.zoom(zoomLevel);
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(BaiduMapKit.builder.build()));
    }

    public static void setMinMaxZoomLevel(float minZoomLevel, float maxZoomLevel) {
        min_zoom = minZoomLevel;
        max_zoom = maxZoomLevel;
        // The SDK takes the maximum first, then the minimum.
        mBaiduMap.setMaxAndMinZoomLevel(max_zoom, min_zoom);
    }

    /**
     * Fills invalid points and draws the line like addPolylines, in blue at width 5, but centres
     * the camera on the middle of the bounding box; latitudes from 30.0 to 30.2, for example, put
     * the centre at 30.1.
     */
    public static void setCameraToFitNVTLine(NvtPolyLines nvt_polyline) {
        NVTKitGPS default_gps = null;
        boolean at_least_one_valid = false;
        for (int j = 0; j < nvt_polyline.size(); j++) {
            if (nvt_polyline.polyline_array_list.get(j).isValid) {
                default_gps = nvt_polyline.polyline_array_list.get(j);
                at_least_one_valid = true;
                break;
            }
        }
        double max_lat = -99999, min_lat = 99999, max_long = -99999, min_long = 99999;
        for (int i = 0; i < nvt_polyline.size(); i++) {
            if (!at_least_one_valid) {
                continue;
            }
            if (!nvt_polyline.polyline_array_list.get(i).isValid) {
                nvt_polyline.polyline_array_list.get(i).lat = default_gps.lat;
                nvt_polyline.polyline_array_list.get(i).lng = default_gps.lng;
            }
            if (nvt_polyline.get(i).lat > max_lat)
                max_lat = nvt_polyline.get(i).lat;
            if (nvt_polyline.get(i).lng > max_long)
                max_long = nvt_polyline.get(i).lng;
            if (nvt_polyline.get(i).lat < min_lat)
                min_lat = nvt_polyline.get(i).lat;
            if (nvt_polyline.get(i).lng < min_long)
                min_long = nvt_polyline.get(i).lng;
        }
        OverlayOptions mOverlayOptions = new PolylineOptions().points(nvt_polyline.toBaiduLatLng()).width(5).color(Color.BLUE);
        baidu_mPolyline = (Polyline) mBaiduMap.addOverlay(mOverlayOptions);
        best_zoom = getZoom(max_lat, min_lat, max_long, min_long);
        LatLng center = new LatLng(((min_lat + max_lat) / 2), ((min_long + max_long) / 2));
        BaiduMapKit.builder.target(center);
        BaiduMapKit.builder.zoom(best_zoom);
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(BaiduMapKit.builder.build()));
    }

    public static void clearAllOverlay() {
        // Removes every overlay from the map; stored handles such as baidu_mPolyline keep their
        // old references.
        mBaiduMap.clear();
    }

    /**
     * Returns a new point converted from GPS to map coordinates; the input's fields are only read.
     */
    public static NVTKitGPS convertGPS(NVTKitGPS nvt_gps)
    {
        LatLng loc = new LatLng(nvt_gps.lat,nvt_gps.lng);
        loc = convert_WGS84_to_BD09(loc);
        return new NVTKitGPS(true, loc.latitude, loc.longitude);
    }
    /**
     * Works like convertGPS, but the input is taken as COMMON (GCJ-02) coordinates.
     */
    public static NVTKitGPS convertCOMMON(NVTKitGPS nvt_gps)
    {
        LatLng loc = new LatLng(nvt_gps.lat,nvt_gps.lng);
        loc = convert_GCJ02_to_BD09(loc);
        return new NVTKitGPS(true, loc.latitude, loc.longitude);
    }
}
