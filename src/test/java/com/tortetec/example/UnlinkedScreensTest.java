/*
 * Opens single screens under Robolectric and checks each on its own: the logo countdown, three web
 * pages, the Wi-Fi device scan and device list, an older live view, the video player, the video
 * file grid and the help page. Several of them use the camera object shared by the class through
 * its network, files, recording state and events. They wait on results with AppHost.waitUntil
 * because that work runs off the main thread. Timed behaviour such as the countdown is driven by
 * advancing the main looper's clock instead of real waiting.
 */
package com.tortetec.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.TextureView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cpwb.qz.R;
import com.tortetec.AppHost;
import com.tortetec.activity.BlogActivity;
import com.tortetec.activity.LogoQActivity;
import com.tortetec.activity.MainvActivity;
import com.tortetec.activity.ShareActivity;
import com.tortetec.activity.ShopActivity;
import com.tortetec.activity.VideoListActivity;
import com.tortetec.devicelist.DeviceInfo;
import com.tortetec.devicelist.DeviceListAdapter;
import com.tortetec.nvtkit.NVTKitModel;
import com.tortetec.util.Util;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.CameraStandIn;

@RunWith(RobolectricTestRunner.class)
public class UnlinkedScreensTest {
    private static CameraStandIn camera;

    @BeforeClass
    public static void startCamera() throws Exception {
        camera = AppHost.camera();
    }

    @After
    public void settle() throws InterruptedException {
        // Each test ends with an 800 ms pause whose condition never holds, so threads a screen
        // started can end before the next test.
        AppHost.waitUntil(() -> false, 800);
    }

    /**
     * The Robolectric application, used for system services, broadcasts, intents and views built
     * without an activity.
     */
    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void logoCountsDownToHomeOrSkipsOnATap() {
        LogoQActivity logo = Robolectric.buildActivity(LogoQActivity.class).setup().get();
        // peekNextStartedActivity leaves the record in place; nothing may have started right after
        // setup.
        assertEquals(null, shadowOf(logo).peekNextStartedActivity());
        // After one second of looper time the countdown label ends in s; after three more, four in
        // all, home must have been started.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(((TextView) logo.findViewById(R.id.text_count)).getText().toString().endsWith("s"));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(MainvActivity.class.getName(), shadowOf(logo).getNextStartedActivity().getComponent().getClassName());

        LogoQActivity tapped = Robolectric.buildActivity(LogoQActivity.class).setup().get();
        tapped.findViewById(R.id.relativeLayout).performClick();
        assertEquals(MainvActivity.class.getName(), shadowOf(tapped).getNextStartedActivity().getComponent().getClassName());

        // left with back before the count ends: nothing opens afterwards
        ActivityController<LogoQActivity> left = Robolectric.buildActivity(LogoQActivity.class).setup();
        // Back is pressed one second in, then the screen is paused, stopped and destroyed. Four
        // more seconds pass, beyond the end of the count, and no activity may have been started.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        left.get().onBackPressed();
        left.pause().stop().destroy();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(null, shadowOf(left.get()).getNextStartedActivity());
    }

    @Test
    public void webPagesLoadShowProgressWalkBackAndGoHome() {
        List<Class<? extends Activity>> pages = Arrays.asList(BlogActivity.class, ShopActivity.class, ShareActivity.class);
        for (Class<? extends Activity> page : pages) {
            Activity activity = Robolectric.buildActivity(page).setup().get();
            WebView web = activity.findViewById(R.id.web_view);
            ShadowWebView shadow = shadowOf(web);
            // Loading must begin on an http URL with the progress bar shown; the bar hides only
            // after the WebViewClient's onPageFinished, which the test calls by hand.
            assertTrue(shadow.getLastLoadedUrl().startsWith("http"));
            assertEquals(View.VISIBLE, activity.findViewById(R.id.progressBar).getVisibility());
            shadow.getWebViewClient().onPageFinished(web, shadow.getLastLoadedUrl());
            assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());

            // With back history reported, the back key must step the WebView back once.
            shadow.setCanGoBack(true);
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertEquals(1, shadow.getGoBackInvocations());

            activity.findViewById(R.id.return_back).performClick();
            assertEquals(MainvActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void deviceScanListsCamerasJoinsOneAndRemembersIt() throws Exception {
        // The phone starts on a home network, with profiles saved for it and for the camera;
        // WifiConfiguration keeps SSIDs inside double quotes.
        AppHost.joinWifi("HomeNetwork");
        WifiManager wifi = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
        for (String saved : new String[] {"HomeNetwork", "DY16_CAM"}) {
            WifiConfiguration profile = new WifiConfiguration();
            profile.SSID = "\"" + saved + "\"";
            wifi.addNetwork(profile);
        }
        new File(Util.device_list_path).mkdirs();
        // The camera's remembered-device file is deleted first, so its later appearance proves
        // this run wrote it.
        new File(Util.device_list_path, "DY16_CAM").delete();
        ScanResult camera = new ScanResult();
        camera.SSID = "DY16_CAM";
        camera.capabilities = "[WPA2-PSK-CCMP][ESS]";
        camera.level = -45;
        shadowOf(wifi).setScanResults(Collections.singletonList(camera));
        DeviceScanActivity scan = Robolectric.buildActivity(DeviceScanActivity.class).setup().get();
        AppHost.waitUntil(() -> false, 300); // the screen's scan starts on its own thread
        // The broadcast tells the screen new scan results are available; the list should then hold
        // exactly one row.
        app().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        ListView list = scan.findViewById(R.id.custom_list);
        assertTrue(AppHost.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 5000));

        View row = list.getAdapter().getView(0, null, list);
        assertEquals("DY16_CAM", ((TextView) row.findViewById(R.id.title)).getText().toString());
        list.performItemClick(row, 0, 0);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(ask).getView()).setText("12345678");
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets work posted by the password confirm run before the profiles
        // are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // the chosen camera's old profile makes way for the new one; the phone's own network stays
        List<String> profiles = new ArrayList<>();
        for (WifiConfiguration profile : wifi.getConfiguredNetworks()) {
            profiles.add(profile.SSID);
        }
        // The home network stays first, and the camera's profile is removed and added again at the
        // end.
        assertEquals(Arrays.asList("\"HomeNetwork\"", "\"DY16_CAM\""), profiles);
        AppHost.joinWifi("DY16_CAM");
        File remembered = new File(Util.device_list_path, "DY16_CAM");
        // After the phone joins the camera's network, the file must appear within 10 s. Its
        // expected content starts with the typed password and ends with PSK.
        assertTrue(AppHost.waitUntil(remembered::exists, 10000));
        assertEquals("12345678qwerqwerPSK", new String(Files.readAllBytes(remembered.toPath())));

        scan.findViewById(R.id.button_wps).performClick();
        assertTrue(AppHost.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith("WPS"), 5000));

        // WPS succeeded before the camera answers: the screen waits for it without freezing
        String http = Util.device_http;
        // device_http is pointed at an unreachable local port so no answer comes, and the WPS
        // success callback must still return within 2 s.
        Util.device_http = "http://127.0.0.1:1";
        long start = System.currentTimeMillis();
        scan.onWpsCallback("WPS onSucceeded");
        assertTrue(System.currentTimeMillis() - start < 2000);
        // The saved base is restored right after the timing check so later requests reach the
        // camera; the success toast must then appear.
        Util.device_http = http;
        assertTrue(AppHost.waitUntil(() -> "WPS OK!!".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void deviceListNamesEachDeviceAndMarksTheConnectedOne() {
        ArrayList<DeviceInfo> devices = new ArrayList<>();
        devices.add(new DeviceInfo("DY16_CAM", null, 3, "PSK"));
        devices.add(new DeviceInfo("DY16_OTHER", null, 2, "PSK"));
        DeviceListAdapter adapter = new DeviceListAdapter(app(), devices);
        assertTrue(new File(Util.local_device_thumbnail_path).isDirectory()); // where thumbnails are saved
        // setSSID takes the quoted form Wi-Fi reports; the matching row shows > in isConnect.
        adapter.setSSID("\"DY16_CAM\"");
        ListView list = new ListView(app());
        View row = adapter.getView(0, null, list);
        assertEquals("DY16_CAM", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals(">", ((TextView) row.findViewById(R.id.isConnect)).getText().toString());
        // The first row's view is passed back as convertView, so the second row checks that reuse
        // clears the mark and sets the new title.
        row = adapter.getView(1, row, list);
        assertEquals("DY16_OTHER", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(R.id.isConnect)).getText().toString());
    }

    /**
     * Reads NVTKitModel's private static player field; get(null) works because the field is
     * static.
     */
    private static Object liveViewPlayer() throws ReflectiveOperationException {
        Field player = NVTKitModel.class.getDeclaredField("player");
        player.setAccessible(true);
        return player.get(null);
    }

    @Test
    public void olderLiveViewPlaysThroughTheModelsPlayerAndRecords() throws Exception {
        AppHost.joinWifi("DY16_CAM");
        Intent intent = new Intent(app(), VideoActivity.class).putExtra("Living", "Video");
        VideoActivity live = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        // Playback is checked on the model's libvlc player, waiting up to 10 s until it exists and
        // reports playing.
        assertTrue(AppHost.waitUntil(() -> {
            try {
                return liveViewPlayer() != null && ((org.videolan.libvlc.MediaPlayer) liveViewPlayer()).isPlaying();
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }, 10000));
        assertEquals("1080P", ((TextView) live.findViewById(R.id.textView_top_resolution)).getText().toString());
        live.findViewById(R.id.button_record).performClick();
        // The first record click must start recording and leave no dialog showing; the second must
        // stop it.
        assertTrue(AppHost.waitUntil(() -> camera.isRecording() && !ShadowDialog.getLatestDialog().isShowing(), 5000));
        live.findViewById(R.id.button_record).performClick();
        assertTrue(AppHost.waitUntil(() -> !camera.isRecording(), 5000));

        // event 8 restarts the stream, though this screen's own player was never made
        assertTrue(AppHost.waitUntil(() -> camera.eventListeners() > 0, 5000));
        // The listener wait ensures the event has a receiver; one second after event 8, the
        // model's player must be playing.
        camera.sendEvent("8");
        AppHost.waitUntil(() -> false, 1000);
        assertTrue(((org.videolan.libvlc.MediaPlayer) liveViewPlayer()).isPlaying());
    }

    @Test
    public void videoPlayPlaysPausesSeeksAndGoesFullScreen() throws Exception {
        String url = "http://" + Util.getDeciceIP() + "/CARDV/MOVIE/PLAY.MP4";
        // ShadowMediaPlayer matches by data source; MediaInfo(60000, 0) gives a 60000 ms length
        // and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ActivityController<VideoPlay> screen = Robolectric.buildActivity(VideoPlay.class, new Intent(app(), VideoPlay.class).putExtra("url", url)).setup();
        VideoPlay play = screen.get();
        AppHost.showSurface((TextureView) play.findViewById(R.id.video_live));
        // The end label must read 01:00, which is 60000 ms as minutes and seconds, and the running
        // label then 00:01.
        assertTrue(AppHost.waitUntil(() -> "01:00".equals(((TextView) play.findViewById(R.id.end_time)).getText().toString()), 5000));
        assertTrue(AppHost.waitUntil(() -> "00:01".equals(((TextView) play.findViewById(R.id.run_time)).getText().toString()), 5000));

        // back from the background: the play button shows, and the time runs again after a tap
        screen.pause().resume();
        // After pause and resume the play button shows, and a tap must let the clock reach 00:03.
        assertEquals(View.VISIBLE, play.findViewById(R.id.plays).getVisibility());
        play.findViewById(R.id.plays).performClick();
        assertTrue(AppHost.waitUntil(() -> "00:03".equals(((TextView) play.findViewById(R.id.run_time)).getText().toString()), 5000));

        // This tap pauses. The bar is set to 30000 ms and the stop-tracking callback is called by
        // hand to seek; the next tap plays, so the clock must reach 00:30.
        play.findViewById(R.id.plays).performClick();
        SeekBar seek = play.findViewById(R.id.seekbar);
        seek.setProgress(30000);
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        play.findViewById(R.id.plays).performClick();
        assertTrue(AppHost.waitUntil(() -> "00:30".equals(((TextView) play.findViewById(R.id.run_time)).getText().toString()), 5000));

        play.findViewById(R.id.video_size).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, play.getRequestedOrientation());

        // a stream of unknown length plays; a source that can't be opened closes the screen
        String live = "http://" + Util.getDeciceIP() + "/CARDV/MOVIE/LIVE.MP4";
        // A length of 0 must show 00:00 as the end time. A source registered to throw IOException
        // must finish its screen with the Init_Fail toast once the surface is shown.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(live), new ShadowMediaPlayer.MediaInfo(0, 0));
        VideoPlay stream = Robolectric.buildActivity(VideoPlay.class, new Intent(app(), VideoPlay.class).putExtra("url", live)).setup().get();
        AppHost.showSurface((TextureView) stream.findViewById(R.id.video_live));
        assertTrue(AppHost.waitUntil(() -> "00:00".equals(((TextView) stream.findViewById(R.id.end_time)).getText().toString()), 5000));
        String gone = "http://" + Util.getDeciceIP() + "/CARDV/MOVIE/GONE.MP4";
        ShadowMediaPlayer.addException(DataSource.toDataSource(gone), new java.io.IOException("gone"));
        VideoPlay broken = Robolectric.buildActivity(VideoPlay.class, new Intent(app(), VideoPlay.class).putExtra("url", gone)).setup().get();
        AppHost.showSurface((TextureView) broken.findViewById(R.id.video_live));
        assertTrue(broken.isFinishing());
        assertEquals(broken.getString(R.string.Init_Fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void videoListShowsTheCamerasFiles() throws Exception {
        // One movie file is added so the grid's adapter can reach a count above zero.
        camera.addFile("CARDV/MOVIE/2024_0107_080000_020.MP4", new byte[100]);
        VideoListActivity grid = Robolectric.buildActivity(VideoListActivity.class).setup().get();
        RecyclerView files = grid.findViewById(R.id.rl_recyclerview);
        assertTrue(AppHost.waitUntil(() -> files.getAdapter() != null && files.getAdapter().getItemCount() > 0, 5000));
    }

    @Test
    public void helpShowsItsPage() {
        HelpInfoActivity help = Robolectric.buildActivity(HelpInfoActivity.class).setup().get();
        assertNotNull(help.findViewById(android.R.id.content));
        assertTrue(((android.view.ViewGroup) help.findViewById(android.R.id.content)).getChildCount() > 0);
    }
}
