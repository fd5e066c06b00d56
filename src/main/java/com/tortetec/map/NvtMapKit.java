package com.tortetec.map;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.tortetec.gps.NVTKitGPS;

/**
 * Facade that routes calls to the Baidu or Google backend. Calls tied to one map go only to
 * MAP_TYPE and return null, -1 or nothing when that map is missing; camera, moveCar and clear
 * calls go to every created map.
 */
public class NvtMapKit {
    public static final int BAIDU = 1;
    public static final int GOOGLE = 2;
    /**
     * Public and mutable; BAIDU until a create call changes it.
     */
    public static int MAP_TYPE = BAIDU;
    private static String TAG = "MapKit";
    private static boolean isCreated_baidu = false;
    private static boolean isCreated_google = false;
    private final static String VERSION = "1.6.2";

    /*
    describe: creat baidu map
    params:
        mApplicationContext --> application context
        mActivityContext --> activity context
        layout --> contain map view
        mapClickListener --> listener for map click
    return: always true
    */
    public static boolean creatBaiduMap(Context mApplicationContext, Context mActivityContext, FrameLayout layout, MapClickListener l) {
        // MAP_TYPE becomes BAIDU whatever init returns; the last create call decides which map
        // receives per-map calls.
        isCreated_baidu = BaiduMapKit.init(mApplicationContext, mActivityContext, layout, l);
        MAP_TYPE = BAIDU;
        return true;
    }

    /*
    describe: creat google map
    params:
        mApplicationContext --> application context
        mActivityContext --> activity context
        layout --> contain google map view
        mapClickListener --> listener for map click
        bundle --> activity saved status
    return: always true
    */
    public static boolean creatGoogleMap(Context mActivityContext ,Context mApplicationContext, FrameLayout layout, MapClickListener l, Bundle savedInstanceState) {
        // Context order differs from creatBaiduMap: activity first here, application first there.
        // MAP_TYPE is switched even if init fails.
        isCreated_google = GoogleMapKit.init(mActivityContext ,mApplicationContext ,layout, l, savedInstanceState);
        MAP_TYPE = GOOGLE;
        return true;
    }


    public static int getMapType() {
        return MAP_TYPE;
    }

    /*
    describe: get current center coordinate for map
    params: none
    return: NVTKitGPS include latitude and longitude
    */
    public static NVTKitGPS getCameraCoordinate() {
        if (MAP_TYPE == BAIDU) {
            if (isCreated_baidu) {
                return BaiduMapKit.getCameraCoordinate();
            } else {
                return null;
            }
        } else if (MAP_TYPE == GOOGLE) {
            if (isCreated_google) {
                return GoogleMapKit.getCameraCoordinate();
            } else {
                return null;
            }
        }
        return null;
    }

    /*
    describe: get current zoom level for map
    params: none
    return: zoom level
    */
    public static float getZoomLevel() {
        // -1 means no map of the current type exists; it is not a zoom level.
        if (MAP_TYPE == BAIDU) {
            if (isCreated_baidu) {
                return BaiduMapKit.getZoomLevel();
            } else {
                return -1;
            }
        } else if (MAP_TYPE == GOOGLE) {
            if (isCreated_google) {
                return GoogleMapKit.getZoomLevel();
            } else {
                return -1;
            }
        }
        return -1;
    }

    /*
    describe: set current zoom level for map
    params: zoom level
    return: none
    */
    public static void setZoomLevel(float zoom) {
        // Silently ignored when the current map is not created.
        if (MAP_TYPE == BAIDU) {
            if (isCreated_baidu) {
                BaiduMapKit.setZoomLevel(zoom);
            }
        } else if (MAP_TYPE == GOOGLE) {
            if (isCreated_google) {
                GoogleMapKit.setZoomLevel(zoom);
            }
        }
    }

    /*
    describe: set min and max zoom level for map
    params:
        min --> min zoom level
        max --> max zoom level
    return: none
    */
    public static void setMinMaxZoomLevel(float min, float max) {
        if (MAP_TYPE == BAIDU) {
            if (isCreated_baidu) {
                BaiduMapKit.setMinMaxZoomLevel(min, max);
            }
        } else if (MAP_TYPE == GOOGLE) {
            if (isCreated_google) {
                GoogleMapKit.setMinMaxZoomLevel(min, max);
            }
        }
    }

    /*
    describe: add marker at coordinate
    params: Latitude,Longitude
    return: marker object
    */
    public static Object addMarker(double lat, double lng) {
        // null when the current map type was not created; callers must check before passing the
        // result on.
        if (MAP_TYPE == BAIDU) {
            if (isCreated_baidu) {
                return BaiduMapKit.addMarker(lat, lng, null, -1);
            } else {
                return null;
            }
        } else if (MAP_TYPE == GOOGLE) {
            if (isCreated_google) {
                return GoogleMapKit.addMarker(lat, lng, null, -1);
            } else {
                return null;
            }
        }
        return null;
    }

    /*
    describe: add marker with title
    params:
        Latitude,
        Longitude,
        title
    return: marker object
    */
    public static Object addMarker(double lat, double lng, String title) {
        if (MAP_TYPE == BAIDU) {
            if (isCreated_baidu) {
                return BaiduMapKit.addMarker(lat, lng, title, -1);
            } else {
                return null;
            }
        } else if (MAP_TYPE == GOOGLE) {
            if (isCreated_google) {
                return GoogleMapKit.addMarker(lat, lng, title, -1);
            } else {
                return null;
            }
        }
        return null;
    }

    /*
    describe: add marker with title and icon id
    params:
        Latitude,
        Longitude,
        title,
        icon id
    return: marker object
    */
    public static Object addMarker(double lat, double lng, String title, int id) {
        if (MAP_TYPE == BAIDU) {
            if (isCreated_baidu) {
                return BaiduMapKit.addMarker(lat, lng, title, id);
            } else {
                return null;
            }
        } else if (MAP_TYPE == GOOGLE) {
            if (isCreated_google) {
                return GoogleMapKit.addMarker(lat, lng, title, id);
            } else {
                return null;
            }
        }
        return null;
    }

    /*
    describe: remove marker from map
    params: marker object
    return: none
    */
    public static void removeMarker(Object marker) {
        // The object must come from the current backend: the Google side casts it to its Marker
        // type, so after switchMapType a marker from the other map throws ClassCastException.
        if (MAP_TYPE == BAIDU) {
            if (isCreated_baidu) {
                BaiduMapKit.removeMarker(marker);
            }
        } else if (MAP_TYPE == GOOGLE) {
            if (isCreated_google) {
                GoogleMapKit.removeMarker(marker);
            }
        }
    }

    /*
    describe: move marker
    params: marker object, target coordinate
    return: none
    */
    public static void moveMarker(Object NVTModel, NVTKitGPS gps) {
        if (MAP_TYPE == BAIDU) {
            if (isCreated_baidu) {
                BaiduMapKit.moveMarker(NVTModel, gps);
            }
        } else if (MAP_TYPE == GOOGLE) {
            if (isCreated_google) {
                GoogleMapKit.moveMarker(NVTModel, gps);
            }
        }
    }

    /*
    describe: rotate marker
    params:
        NVTModel --> maker object
        gps_from,
        gps_to
    return: none
    */
    public static void rotateMarker(Object NVTModel, NVTKitGPS gps_from, NVTKitGPS gps_to) {
        if (MAP_TYPE == BAIDU) {
            if (isCreated_baidu) {
                BaiduMapKit.rotateMarker(NVTModel, gps_from, gps_to);
            }
        } else if (MAP_TYPE == GOOGLE) {
            if (isCreated_google) {
                GoogleMapKit.rotateMarker(NVTModel, gps_from, gps_to);
            }
        }
    }

    /*
    describe: add line to map with default width 5 and color blue
    params:
        polylines --> collection of NVTKitGPS
    return: line object
    */
    public static Object addLine(NvtPolyLines NVTLineModel) {
        // Same as the three-argument form with width 5 and Color.BLUE.
        if (MAP_TYPE == BAIDU) {
            if (isCreated_baidu) {
                return BaiduMapKit.addPolylines(NVTLineModel, 5, Color.BLUE);
            } else {
                return null;
            }
        } else if (MAP_TYPE == GOOGLE) {
            if (isCreated_google) {
                return GoogleMapKit.addPolylines(NVTLineModel, 5, Color.BLUE);
            } else {
                return null;
            }
        }
        return null;
    }

    /*
    describe: add line to map
    params:
        polylines --> collection of NVTKitGPS,
        width,
        color
    return: line object
    */
    public static Object addLine(NvtPolyLines NVTLineModel, int width, int color) {
        if (MAP_TYPE == BAIDU) {
            if (isCreated_baidu) {
                return BaiduMapKit.addPolylines(NVTLineModel, width, color);
            } else {
                return null;
            }
        } else if (MAP_TYPE == GOOGLE) {
            if (isCreated_google) {
                return GoogleMapKit.addPolylines(NVTLineModel, width, color);
            } else {
                return null;
            }
        }
        return null;
    }

    /*
    describe: remove line from map
    params:
        LineModel
    return: none
    */
    public static void removeLine(Object NVTLineModel) {
        if (MAP_TYPE == BAIDU) {
            if (isCreated_baidu) {
                BaiduMapKit.removePolylines(NVTLineModel);
            }
        } else if (MAP_TYPE == GOOGLE) {
            if (isCreated_google) {
                GoogleMapKit.removePolylines(NVTLineModel);
            }
        }
    }

    /*
    describe: set camera to according coordinates
    params:
        latitude,
        longitude
    return: none
    */
    public static void setCameraToCoordinate(double lat, double lng) {
        // Goes to every created map regardless of MAP_TYPE, so a hidden map stays in step with the
        // shown one.
        if (isCreated_google) {
            GoogleMapKit.setCameraToCoordinate(lat, lng);
        }
        if (isCreated_baidu) {
            BaiduMapKit.setCameraToCoordinate(lat, lng);
        }
    }

    /*
    describe: set camera to according coordinates with according level
    params:
        latitude,
        longitude,
        zoom level
    return: none
    */
    public static void setCameraToCoordinate(double lat, double lng, float level) {
        if (isCreated_google) {
            GoogleMapKit.setCameraToCoordinate(lat, lng, level);
        }
        if (isCreated_baidu) {
            BaiduMapKit.setCameraToCoordinate(lat, lng, level);
        }
    }

    /*
    describe: set camera to contain the line given
    params:
        polylines --> collection of NVTKitGPS
    return: none
    */
    public static void setCameraToFitNVTLine(NvtPolyLines polylines) {
        // Google runs first and rewrites invalid points of the list in place, so when both maps
        // exist Baidu receives the already substituted points. The Google side also draws the line
        // while fitting.
        if (isCreated_google) {
            GoogleMapKit.setCameraToFitNVTLine(polylines);
        }
        if (isCreated_baidu) {
            BaiduMapKit.setCameraToFitNVTLine(polylines);
        }
    }

    /*
    describe: move to indexOfLine of polyline
    params:
        indexOfLine --> index of collection
    return: none
    */
    public static void moveCar(int indexOfLine) {
        // Both created maps advance to the same index.
        if (isCreated_google) {
            GoogleMapKit.moveCar(indexOfLine);
        }
        if (isCreated_baidu) {
            BaiduMapKit.moveCar(indexOfLine);
        }
    }

    /*
    describe: release map
    params: none
    return: none
    */
    public static void releaseMap() {
        // Flags drop first so later calls become no-ops. Both backends are released even if only
        // one was created, which GoogleMapKit tolerates through its layout null check.
        isCreated_baidu = false;
        isCreated_google = false;
        GoogleMapKit.releaseMap();
        BaiduMapKit.releaseMap();
    }

    /*
    describe: switch between google map and baidu map
    params: map type
    return: true if both maps are created
    */
    public static boolean switchMapType(int type) {
        // Both maps must exist, or nothing changes and false is returned. Asking for the current
        // type or an unknown value leaves everything as it is and returns true.
        if (!isCreated_baidu || !isCreated_google)
            return false;
        switch (type) {
            case GOOGLE:
                if (MAP_TYPE == BAIDU) {
                    // The layout is emptied and refilled with the Google view, so only one map is
                    // shown.
                    GoogleMapKit.enableGoogleMap();
                    MAP_TYPE = GOOGLE;
                }
                return true;
            case BAIDU:
                if (MAP_TYPE == GOOGLE) {
                    BaiduMapKit.enableBaiduMap();
                    MAP_TYPE = BAIDU;
                }
                return true;
        }
        return true;
    }

    /*
    describe: clear all overlay in map
    params: none
    return: none
    */
    public static void clearAllOverlay(){
        // Clears overlays on both maps, so marker and line objects from either become stale.
        if(isCreated_google)
            GoogleMapKit.clearAllOverlay();
        if(isCreated_baidu)
            BaiduMapKit.clearAllOverlay();
    }

    public static NVTKitGPS convert_WGS84_to_BD09(NVTKitGPS gps_84) {
        // No creation check: conversion is delegated to BaiduMapKit even when no map exists.
        return BaiduMapKit.convertGPS(gps_84);
    }

    public static NVTKitGPS convert_GCJ02_to_BD09(NVTKitGPS gps_84) {
        return BaiduMapKit.convertCOMMON(gps_84);
    }

    public static String getVersion(){
        return VERSION;
    }
}
