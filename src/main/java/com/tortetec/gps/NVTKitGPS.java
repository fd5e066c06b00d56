package com.tortetec.gps;

/**
 * One point of a video's GPS track (WGS84 degrees), one a second of video.
 */
public class NVTKitGPS {
    public boolean isValid;
    public double lat;
    public double lng;

    public NVTKitGPS(boolean isValid, double lat, double lng) {
        this.isValid = isValid;
        this.lat = lat;
        this.lng = lng;
    }
}
