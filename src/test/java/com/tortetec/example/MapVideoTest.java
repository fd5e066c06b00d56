/*
 * Tests the screen that plays a downloaded video next to its GPS track on a map, using the phone
 * files that PhoneFilesTest writes. VIDEOS[0] has a 31-point track and gets a 30 s duration here.
 * Playback moves a marker along the track at one point per second. A tap on the drawn track seeks
 * to that point's second, and follow mode keeps the map camera on the marker. Further tests cover
 * fitting the map to a track in the other hemispheres, full screen, and the map used under the
 * zh-rCN locale.
 */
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
import com.tortetec.map.NvtPolyLines;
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
        // Clears and rewrites the phone folders, so every test starts from the same files.
        PhoneFilesTest.fillThePhone();
        String path = new File(Util.local_movie_path, PhoneFilesTest.VIDEOS[0]).getPath();
        // Sets a 30000 ms duration and no preparation delay for this path, so the length reads
        // 00:30.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(30000, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapVideoActivity.class)
                .putExtra("url", path).putExtra("name", PhoneFilesTest.VIDEOS[0]);
        map = Robolectric.buildActivity(MapVideoActivity.class, intent).setup().get();
        // Gives the video view a surface to render to.
        AppHost.showSurface((TextureView) map.findViewById(R.id.mVideoView));
    }

    private String time() {
        return ((TextView) map.findViewById(R.id.textView_time)).getText().toString();
    }

    @Test
    public void playsTheVideoWithItsTrackAndAMarkerThatFollowsPlayback() throws Exception {
        assertTrue(AppHost.waitUntil(() -> "00:02".equals(time()), 5000));
        assertEquals("00:30", ((TextView) map.findViewById(R.id.textView_length)).getText().toString());
        // 31 points, because the track written by fillThePhone runs from index 0 to 30.
        assertEquals(31, ((Polyline) map.polylines).getPoints().size());
        Marker marker = (Marker) map.marker;
        // At 00:02 the marker sits on point 2 of the track.
        assertEquals(map.track.get(2).lat, marker.getPosition().latitude, 1e-9);
    }

    /** Pauses the video and taps the map where it draws the point (lat, lng): the video seeks to it. */
    private void tapTheTrackAt(double lat, double lng) throws Exception {
        // Waits until playback reaches 00:01 before pausing, so the seek starts from a known spot.
        assertTrue(AppHost.waitUntil(() -> "00:01".equals(time()), 5000));
        map.findViewById(R.id.button_play).performClick();
        ViewGroup mapView = (ViewGroup) ((ViewGroup) map.findViewById(R.id.map_container)).getChildAt(0);
        MapSurface surface = (MapSurface) mapView.getChildAt(0);
        // Laying the surface out at 600 by 600 gives toScreen a real size to map the coordinate
        // into pixels.
        surface.layout(0, 0, 600, 600);
        float[] xy = surface.toScreen(lat, lng);
        tap(surface, xy[0], xy[1]);
        // Callers pass point 10 of the track, so a correct seek shows 00:10. The current time
        // becomes the failure message.
        assertTrue(time(), AppHost.waitUntil(() -> "00:10".equals(time()), 5000));
    }

    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same spot 50 ms apart, which reads as a tap rather than a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void tappingTheTrackSeeksAndFollowOnTheBarKeepsTheMarkerInView() throws Exception {
        tapTheTrackAt(map.track.get(10).lat, map.track.get(10).lng);

        View follow = map.findViewById(R.id.button_is_follow);
        int[] xy = new int[2];
        follow.getLocationInWindow(xy);
        // Dispatched through the window's root at the button's centre, so the touch goes to
        // whatever view is on top at that spot, not straight to the button.
        tap(map.getWindow().getDecorView(), xy[0] + follow.getWidth() / 2f, xy[1] + follow.getHeight() / 2f);
        AppHost.waitUntil(() -> false, 100);
        assertTrue(map.isFollow);
        map.findViewById(R.id.button_play).performClick();
        // Playback resumes from 00:10. At 00:12 the map camera must be centred on point 12.
        assertTrue(AppHost.waitUntil(() -> "00:12".equals(time()), 5000));
        assertEquals(map.track.get(12).lat, NvtMapKit.getCameraCoordinate().lat, 1e-9);
    }

    @Test
    public void aTrackWestAndSouthIsFittedAsCloselyAsOneEastAndNorth() {
        NvtPolyLines east = new NvtPolyLines();
        NvtPolyLines west = new NvtPolyLines();
        // Two ten-point lines, each the mirror of the other through the origin.
        for (int i = 0; i < 10; i++) {
            east.polyline_array_list.add(new NVTKitGPS(true, 22.54 + i * 0.001, 114.05 + i * 0.001));
            west.polyline_array_list.add(new NVTKitGPS(true, -22.54 - i * 0.001, -114.05 - i * 0.001));
        }
        NvtMapKit.addLine(east);
        float zoom = NvtMapKit.getZoomLevel();
        NvtMapKit.addLine(west);
        // Adding the mirrored line must not change the zoom.
        assertEquals(zoom, NvtMapKit.getZoomLevel(), 0);
        NvtMapKit.setCameraToFitNVTLine(west);
        // The centre is the midpoint of the west line's ends: (-22.54 + -22.549) / 2 = -22.5445
        // and (-114.05 + -114.059) / 2 = -114.0545.
        assertEquals(-22.5445, NvtMapKit.getCameraCoordinate().lat, 1e-6);
        assertEquals(-114.0545, NvtMapKit.getCameraCoordinate().lng, 1e-6);
    }

    @Test
    public void fullScreenHidesTheMapAndTurnsTheVideo() {
        map.findViewById(R.id.button_fullscreen).performClick();
        assertEquals(View.GONE, map.findViewById(R.id.map_relativeLayout).getVisibility());
        // Full screen hides the map and rotates the video by 90 degrees; the other button brings
        // the map back.
        assertEquals(90f, map.findViewById(R.id.mVideoView).getRotation(), 0);
        map.findViewById(R.id.button_fullscreen_90f).performClick();
        assertEquals(View.VISIBLE, map.findViewById(R.id.map_relativeLayout).getVisibility());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void inChinaTheTrackIsOnBaidusMapAndATapOnItSeeks() throws Exception {
        // Under the zh-rCN locale the track must be drawn with Baidu's map types.
        assertTrue(map.polylines instanceof com.baidu.mapapi.map.Polyline);
        java.util.List<com.baidu.mapapi.model.LatLng> drawn = ((com.baidu.mapapi.map.Polyline) map.polylines).getPoints();
        // The first drawn point differs from the stored one by more than 1e-4 degrees, so the
        // points are converted before they are drawn.
        assertTrue(Math.abs(drawn.get(0).latitude - map.track.get(0).lat) > 1e-4);
        java.lang.reflect.Field at = com.baidu.mapapi.map.Marker.class.getDeclaredField("position");
        at.setAccessible(true); // the marker starts on the drawn (BD09) track
        assertEquals(drawn.get(0).latitude, ((com.baidu.mapapi.model.LatLng) at.get(map.marker)).latitude, 1e-9);
        // The tap uses drawn point 10, so the seek must map the converted coordinate back to the
        // tenth second.
        tapTheTrackAt(drawn.get(10).latitude, drawn.get(10).longitude);
    }
}
