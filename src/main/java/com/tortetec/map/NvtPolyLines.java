package com.tortetec.map;

import com.baidu.mapapi.utils.CoordinateConverter;
import com.tortetec.gps.NVTKitGPS;
import com.tortetec.gps.NVTKitGPSFile;

import java.util.ArrayList;
import java.util.List;

/**
 * A video's GPS track (one WGS84 point a second) as the maps draw it.
 */
public class NvtPolyLines {
    private static final double EARTH_RADIUS_M = 6371000;

    public ArrayList<NVTKitGPS> polyline_array_list = new ArrayList<>();

    public void readFromArray(NVTKitGPSFile file) {
        polyline_array_list = new ArrayList<>(file.getGPSDataList());
    }

    public NVTKitGPS get(int index) {
        return polyline_array_list.get(index);
    }

    public int size() {
        return polyline_array_list.size();
    }

    /** The points in Baidu's BD09 coordinates. */
    public List<com.baidu.mapapi.model.LatLng> toBaiduLatLng() {
        List<com.baidu.mapapi.model.LatLng> points = new ArrayList<>();
        for (NVTKitGPS gps : polyline_array_list) {
            CoordinateConverter converter = new CoordinateConverter();
            converter.from(CoordinateConverter.CoordType.GPS);
            converter.coord(new com.baidu.mapapi.model.LatLng(gps.lat, gps.lng));
            points.add(converter.convert());
        }
        return points;
    }

    public List<com.google.android.gms.maps.model.LatLng> toGoogleLatLng() {
        List<com.google.android.gms.maps.model.LatLng> points = new ArrayList<>();
        for (NVTKitGPS gps : polyline_array_list) {
            points.add(new com.google.android.gms.maps.model.LatLng(gps.lat, gps.lng));
        }
        return points;
    }

    /**
     * The index of the point nearest to (lat, lng) within maxDistance metres, else -1. A tap comes
     * in the shown map's coordinates, so on Baidu's map it is compared with the BD09 points.
     */
    public int sortLocations(double lat, double lng, double maxDistance) {
        List<com.baidu.mapapi.model.LatLng> baidu = NvtMapKit.getMapType() == NvtMapKit.BAIDU ? toBaiduLatLng() : null;
        int nearest = -1;
        double best = maxDistance;
        for (int i = 0; i < polyline_array_list.size(); i++) {
            double distance = baidu != null ? distance(lat, lng, baidu.get(i).latitude, baidu.get(i).longitude)
                    : distance(lat, lng, polyline_array_list.get(i).lat, polyline_array_list.get(i).lng);
            if (distance <= best) {
                best = distance;
                nearest = i;
            }
        }
        return nearest;
    }

    /** The longest step between two points next to each other, in metres: a tap nearer than that lands on the track. */
    public double getMaxDistance() {
        double max = 0;
        for (int i = 1; i < polyline_array_list.size(); i++) {
            NVTKitGPS a = polyline_array_list.get(i - 1);
            NVTKitGPS b = polyline_array_list.get(i);
            max = Math.max(max, distance(a.lat, a.lng, b.lat, b.lng));
        }
        return max;
    }

    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.sqrt(a));
    }
}
