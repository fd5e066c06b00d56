package com.tortetec.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cpwb.qz.R;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.tortetec.AppHost;
import com.tortetec.gps.NVTKitGPS;
import com.tortetec.map.NvtMapKit;
import com.tortetec.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import standin.MapSurface;

@RunWith(RobolectricTestRunner.class)
public class MapVideoTest {
    private MapVideoActivity map;

    @Before
    public void openTheMapVideo() throws Exception {
        AppHost.joinWifi("HomeNetwork");
        PhoneFilesTest.fillThePhone();
        String path = new File(Util.local_movie_path, PhoneFilesTest.VIDEOS[0]).getPath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(30000, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapVideoActivity.class)
                .putExtra("url", path).putExtra("name", PhoneFilesTest.VIDEOS[0]);
        map = Robolectric.buildActivity(MapVideoActivity.class, intent).setup().get();
        AppHost.showSurface((TextureView) map.findViewById(R.id.mVideoView));
    }

    private String time() {
        return ((TextView) map.findViewById(R.id.textView_time)).getText().toString();
    }

    @Test
    public void playsTheVideoWithItsTrackAndAMarkerThatFollowsPlayback() throws Exception {
        assertTrue(AppHost.waitUntil(() -> "00:02".equals(time()), 5000));
        assertEquals("00:30", ((TextView) map.findViewById(R.id.textView_length)).getText().toString());
        assertEquals(31, ((Polyline) map.polylines).getPoints().size());
        Marker marker = (Marker) map.marker;
        assertEquals(map.tmp.get(2).lat, marker.getPosition().latitude, 1e-9);
    }

    @Test
    public void tappingTheTrackSeeksAndFollowKeepsTheMarkerInView() throws Exception {
        assertTrue(AppHost.waitUntil(() -> "00:01".equals(time()), 5000));
        map.findViewById(R.id.button_play).performClick();
        ViewGroup mapView = (ViewGroup) ((ViewGroup) map.findViewById(R.id.map_container)).getChildAt(0);
        MapSurface surface = (MapSurface) mapView.getChildAt(0);
        surface.layout(0, 0, 600, 600);
        NVTKitGPS point = map.tmp.get(10);
        float[] xy = surface.toScreen(point.lat, point.lng);
        long now = SystemClock.uptimeMillis();
        surface.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, xy[0], xy[1], 0));
        assertTrue(time(), AppHost.waitUntil(() -> "00:10".equals(time()), 5000));

        map.findViewById(R.id.button_is_follow).performClick();
        map.findViewById(R.id.button_play).performClick();
        assertTrue(AppHost.waitUntil(() -> "00:12".equals(time()), 5000));
        assertEquals(map.tmp.get(12).lat, NvtMapKit.getCameraCoordinate().lat, 1e-9);
    }

    @Test
    public void fullScreenHidesTheMapAndTurnsTheVideo() {
        map.findViewById(R.id.button_fullscreen).performClick();
        assertEquals(View.GONE, map.findViewById(R.id.map_relativeLayout).getVisibility());
        assertEquals(90f, map.findViewById(R.id.mVideoView).getRotation(), 0);
        map.findViewById(R.id.button_fullscreen_90f).performClick();
        assertEquals(View.VISIBLE, map.findViewById(R.id.map_relativeLayout).getVisibility());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void inChinaTheTrackIsOnBaidusMap() {
        assertTrue(map.polylines instanceof com.baidu.mapapi.map.Polyline);
        com.baidu.mapapi.model.LatLng first = ((com.baidu.mapapi.map.Polyline) map.polylines).getPoints().get(0);
        assertTrue(Math.abs(first.latitude - map.tmp.get(0).lat) > 1e-4);
    }
}
