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
import com.tortetec.nvtkit.NVTKitModel;
import com.tortetec.util.Util;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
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
        AppHost.waitUntil(() -> false, 800);
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void logoCountsDownToHomeOrSkipsOnATap() {
        LogoQActivity logo = Robolectric.buildActivity(LogoQActivity.class).setup().get();
        assertEquals(null, shadowOf(logo).peekNextStartedActivity());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(((TextView) logo.findViewById(R.id.text_count)).getText().toString().endsWith("s"));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(MainvActivity.class.getName(), shadowOf(logo).getNextStartedActivity().getComponent().getClassName());

        LogoQActivity tapped = Robolectric.buildActivity(LogoQActivity.class).setup().get();
        tapped.findViewById(R.id.relativeLayout).performClick();
        assertEquals(MainvActivity.class.getName(), shadowOf(tapped).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void webPagesLoadShowProgressWalkBackAndGoHome() {
        List<Class<? extends Activity>> pages = Arrays.asList(BlogActivity.class, ShopActivity.class, ShareActivity.class);
        for (Class<? extends Activity> page : pages) {
            Activity activity = Robolectric.buildActivity(page).setup().get();
            WebView web = activity.findViewById(R.id.web_view);
            ShadowWebView shadow = shadowOf(web);
            assertTrue(shadow.getLastLoadedUrl().startsWith("http"));
            assertEquals(View.VISIBLE, activity.findViewById(R.id.progressBar).getVisibility());
            shadow.getWebViewClient().onPageFinished(web, shadow.getLastLoadedUrl());
            assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());

            shadow.setCanGoBack(true);
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertEquals(1, shadow.getGoBackInvocations());

            activity.findViewById(R.id.return_back).performClick();
            assertEquals(MainvActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void deviceScanListsCamerasJoinsOneAndRemembersIt() throws Exception {
        AppHost.joinWifi("HomeNetwork");
        new File(Util.device_list_path).mkdirs();
        new File(Util.device_list_path, "DY16_CAM").delete();
        ScanResult camera = new ScanResult();
        camera.SSID = "DY16_CAM";
        camera.capabilities = "[WPA2-PSK-CCMP][ESS]";
        camera.level = -45;
        WifiManager wifi = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(Collections.singletonList(camera));
        DeviceScanActivity scan = Robolectric.buildActivity(DeviceScanActivity.class).setup().get();
        AppHost.waitUntil(() -> false, 300); // the screen's scan starts on its own thread
        app().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        ListView list = scan.findViewById(R.id.custom_list);
        assertTrue(AppHost.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 5000));

        View row = list.getAdapter().getView(0, null, list);
        assertEquals("DY16_CAM", ((TextView) row.findViewById(R.id.title)).getText().toString());
        list.performItemClick(row, 0, 0);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(ask).getView()).setText("12345678");
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        AppHost.joinWifi("DY16_CAM");
        File remembered = new File(Util.device_list_path, "DY16_CAM");
        assertTrue(AppHost.waitUntil(remembered::exists, 10000));
        assertEquals("12345678qwerqwerPSK", new String(Files.readAllBytes(remembered.toPath())));

        scan.findViewById(R.id.button_wps).performClick();
        assertTrue(AppHost.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith("WPS"), 5000));
    }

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
        assertTrue(AppHost.waitUntil(() -> {
            try {
                return liveViewPlayer() != null && ((org.videolan.libvlc.MediaPlayer) liveViewPlayer()).isPlaying();
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }, 10000));
        assertEquals("1080P", ((TextView) live.findViewById(R.id.textView_top_resolution)).getText().toString());
        live.findViewById(R.id.button_record).performClick();
        assertTrue(AppHost.waitUntil(camera::isRecording, 5000));
        live.findViewById(R.id.button_record).performClick();
        assertTrue(AppHost.waitUntil(() -> !camera.isRecording(), 5000));
    }

    @Test
    public void videoPlayPlaysPausesSeeksAndGoesFullScreen() throws Exception {
        String url = "http://" + Util.getDeciceIP() + "/CARDV/MOVIE/PLAY.MP4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        VideoPlay play = Robolectric.buildActivity(VideoPlay.class, new Intent(app(), VideoPlay.class).putExtra("url", url)).setup().get();
        AppHost.showSurface((TextureView) play.findViewById(R.id.video_live));
        assertTrue(AppHost.waitUntil(() -> "01:00".equals(((TextView) play.findViewById(R.id.end_time)).getText().toString()), 5000));
        assertTrue(AppHost.waitUntil(() -> "00:01".equals(((TextView) play.findViewById(R.id.run_time)).getText().toString()), 5000));

        play.findViewById(R.id.plays).performClick();
        SeekBar seek = play.findViewById(R.id.seekbar);
        seek.setProgress(30000);
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        play.findViewById(R.id.plays).performClick();
        assertTrue(AppHost.waitUntil(() -> "00:30".equals(((TextView) play.findViewById(R.id.run_time)).getText().toString()), 5000));

        play.findViewById(R.id.video_size).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, play.getRequestedOrientation());
    }

    @Test
    public void videoListShowsTheCamerasFiles() throws Exception {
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
