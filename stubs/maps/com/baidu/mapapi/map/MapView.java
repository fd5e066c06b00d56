/*
 * STAND-IN for the Baidu map SDK (not served): the members the app calls. The map keeps its
 * overlays and camera; standin.MapSurface draws them plainly and reports taps.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import standin.MapSurface;

public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap(this);
    final MapSurface surface;

    public MapView(Context context, BaiduMapOptions options) {
        super(context);
        surface = new MapSurface(context, new MapSurface.Content() {
            @Override
            public double[] camera() {
                MapStatus status = map.getMapStatus();
                return new double[]{status.target.latitude, status.target.longitude, status.zoom};
            }

            @Override
            public List<double[][]> lines() {
                List<double[][]> lines = new ArrayList<>();
                for (Overlay overlay : map.overlays) {
                    if (overlay instanceof Polyline) {
                        List<LatLng> points = ((Polyline) overlay).points;
                        double[][] line = new double[points.size()][];
                        for (int i = 0; i < line.length; i++) {
                            line[i] = new double[]{points.get(i).latitude, points.get(i).longitude};
                        }
                        lines.add(line);
                    }
                }
                return lines;
            }

            @Override
            public List<Integer> lineColors() {
                List<Integer> colors = new ArrayList<>();
                for (Overlay overlay : map.overlays) {
                    if (overlay instanceof Polyline) {
                        // Forcing the alpha byte to full makes every line opaque in this stub,
                        // unlike the Baidu SDK, which draws the color's own alpha.
                        colors.add(((Polyline) overlay).color | Color.BLACK);
                    }
                }
                return colors;
            }

            @Override
            public List<double[]> markers() {
                List<double[]> markers = new ArrayList<>();
                for (Overlay overlay : map.overlays) {
                    if (overlay instanceof Marker && ((Marker) overlay).position != null) {
                        LatLng p = ((Marker) overlay).position;
                        markers.add(new double[]{p.latitude, p.longitude});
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

    public BaiduMap getMap() {
        return map;
    }

    /**
     * Empty here, unlike the Baidu SDK, where these lifecycle calls resume, pause and release the
     * map view.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
