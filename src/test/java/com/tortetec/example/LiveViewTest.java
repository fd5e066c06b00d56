/*
 * Exercises the live-view screen against the camera from AppHost. The tests cover connecting and
 * date sync, status and battery events, recording on both tabs, a photo while recording, mode and
 * EV changes, full screen, the wake lock on pause and resume, and the failure dialog when no
 * camera answers. Each test opens VideoActivity2 with the Living extra set to Video, gives its
 * texture view a surface, and waits until both tabs exist and the stream plays. The player lives
 * in a static field of the screen and is read by reflection. After each test any recording is
 * stopped, so the next test starts idle.
 */
package com.tortetec.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.design.widget.TabLayout;
import android.view.TextureView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cpwb.qz.R;
import com.tortetec.AppHost;
import com.tortetec.activity.MainvActivity;
import com.tortetec.util.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.videolan.libvlc.MediaPlayer;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

import standin.CameraStandIn;

@RunWith(RobolectricTestRunner.class)
public class LiveViewTest {
    /**
     * Shared by all tests; the camera's mode, settings and recording state carry over between
     * tests unless a test resets them.
     */
    private static CameraStandIn camera;
    private ActivityController<VideoActivity2> controller;
    private VideoActivity2 live;

    @BeforeClass
    public static void startCamera() throws Exception {
        camera = AppHost.camera();
    }

    @Before
    public void openLiveView() throws Exception {
        AppHost.joinWifi("DY16_CAM");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity2.class).putExtra("Living", "Video");
        // setup() takes the screen through create, start and resume. The controller is kept so
        // tests can pause and resume the screen later.
        controller = Robolectric.buildActivity(VideoActivity2.class, intent).setup();
        live = controller.get();
        // Gives the texture view a surface to draw the stream on before the wait for playback.
        AppHost.showSurface((TextureView) live.findViewById(R.id.mTextureView));
        TabLayout tabs = live.findViewById(R.id.video_tab_layout);
        // Waits up to 10 s for two tabs and a playing stream. player() is checked for null first
        // because the static field may not be set yet.
        assertTrue(AppHost.waitUntil(() -> tabs.getTabCount() == 2 && player() != null && player().isPlaying(), 10000));
    }

    @After
    public void stopRecording() throws Exception {
        // Stops only when the camera reports recording, so tests that never recorded send no
        // command.
        if (camera.isRecording()) {
            com.tortetec.nvtkit.NVTKitModel.recordStop();
        }
        AppHost.waitUntil(() -> false, 800); // the screen's camera threads end within this test
    }

    private static MediaPlayer player() {
        try {
            Field field = VideoActivity2.class.getDeclaredField("mediaPlayer");
            field.setAccessible(true);
            // get(null) works because mediaPlayer is a static field. Reflection errors become an
            // AssertionError, so the waitUntil lambdas can call this without handling a checked
            // exception.
            return (MediaPlayer) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private String text(int id) {
        return ((TextView) live.findViewById(id)).getText().toString();
    }

    @Test
    public void connectsSyncsTimeShowsTheCamerasStateAndPlaysTheStream() throws Exception {
        // The maximum record time text fills in once the camera's status has been read.
        assertTrue(AppHost.waitUntil(() -> text(R.id.textView_top_max_record_time).length() > 0, 5000));
        assertEquals("1080P", text(R.id.textView_top_resolution));
        // The camera's setting 3005 must hold today's date in yyyy-MM-dd form, so the screen must
        // have sent the phone's date on connecting.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), camera.setting("3005"));
        assertTrue(player().isPlaying());

        ImageView battery = live.findViewById(R.id.iv_battery);
        // Waits for the screen's event listener on the camera, so the events below have a
        // receiver.
        assertTrue(AppHost.waitUntil(() -> camera.eventListeners() > 0, 5000));
        // Battery level 2 followed by event 1112 must switch the icon to battery_half; level 4
        // followed by the same event must switch it to battery_25.
        camera.setBattery(2);
        camera.sendEvent("1112");
        assertTrue(AppHost.waitUntil(() -> shadowOf(battery.getDrawable()).getCreatedFromResId() == R.drawable.battery_half, 5000));
        camera.setBattery(4);
        camera.sendEvent("1112");
        assertTrue(AppHost.waitUntil(() -> shadowOf(battery.getDrawable()).getCreatedFromResId() == R.drawable.battery_25, 5000));
    }

    @Test
    public void recordStartsAndStopsOnTheNormalTab() throws Exception {
        live.findViewById(R.id.button_record).performClick();
        // the start is done once its spinner goes
        assertTrue(AppHost.waitUntil(() -> live.isRecording && !ShadowDialog.getLatestDialog().isShowing(), 5000));
        // On the normal tab, starting a recording sends command 2001 to the camera.
        assertEquals("2001", camera.recordCommand());
        live.findViewById(R.id.button_record).performClick();
        assertTrue(AppHost.waitUntil(() -> !live.isRecording, 5000));
        assertFalse(camera.isRecording());
    }

    @Test
    public void theTimeLapseTabRecordsWithItsCommand() throws Exception {
        TabLayout tabs = live.findViewById(R.id.video_tab_layout);
        // Tab 0 is the time-lapse tab. The screen opens on the normal tab, where recording sends
        // 2001 instead of 8004.
        tabs.getTabAt(0).select();
        live.findViewById(R.id.button_record).performClick();
        assertTrue(AppHost.waitUntil(() -> live.isRecording, 5000));
        assertEquals("8004", camera.recordCommand());
    }

    @Test
    public void photoWhileRecording() throws Exception {
        live.findViewById(R.id.button_record).performClick();
        assertTrue(AppHost.waitUntil(() -> live.isRecording, 5000));
        // Counted once recording is on, so the single new file is the photo taken by the button.
        int files = camera.fileCount();
        live.findViewById(R.id.button_pic_on_record).performClick();
        assertTrue(AppHost.waitUntil(() -> camera.fileCount() == files + 1, 5000));
    }

    @Test
    public void modeSwitchPutsTheCameraInPhotoMode() throws Exception {
        live.findViewById(R.id.button_mode_switch).performClick();
        // The camera's mode must become 0 after the switch.
        assertTrue(AppHost.waitUntil(() -> "0".equals(camera.mode()), 5000));
    }

    @Test
    public void evSeekBarSetsTheCamerasEvAndTheStatusReadShowsItBack() throws Exception {
        live.findViewById(R.id.button_MovieEV).performClick();
        SeekBar ev = live.findViewById(R.id.seekBar_MovieEV);
        // setProgress alone does not call onStopTrackingTouch, so the listener is called by hand.
        // Progress 10 must reach the camera as setting 2005 with the value 2.
        ev.setProgress(10);
        shadowOf(ev).getOnSeekBarChangeListener().onStopTrackingTouch(ev);
        assertTrue(AppHost.waitUntil(() -> "2".equals(camera.setting("2005")), 5000));
        // Reset to 0 on the phone only, so that reading 10 again proves the value came back from
        // the camera.
        ev.setProgress(0);
        assertTrue(AppHost.waitUntil(() -> camera.eventListeners() > 0, 5000));
        camera.insertCard(); // the card event makes the screen read the camera's status again
        assertTrue(AppHost.waitUntil(() -> ev.getProgress() == 10, 5000));
    }

    @Test
    public void fullScreenTurnsTheScreen() {
        live.findViewById(R.id.video_size).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, live.getRequestedOrientation());
    }

    @Test
    public void cameraEventsReachTheScreen() throws Exception {
        assertTrue(AppHost.waitUntil(() -> camera.eventListeners() > 0, 5000));
        // Event 1 must set isRecording and event 2 must clear it, with no button pressed.
        camera.sendEvent("1");
        assertTrue(AppHost.waitUntil(() -> live.isRecording, 5000));
        camera.sendEvent("2");
        assertTrue(AppHost.waitUntil(() -> !live.isRecording, 5000));

        camera.removeCard();
        assertTrue(AppHost.waitUntil(() -> "SD card remove!!".equals(ShadowToast.getTextOfLatestToast()), 5000));
        camera.insertCard();
        // The removal toast is a literal string, while the insertion toast comes from resources,
        // so the two are looked up differently.
        String inserted = live.getString(R.string.SD_card_insert);
        assertTrue(AppHost.waitUntil(() -> inserted.equals(ShadowToast.getTextOfLatestToast()), 5000));

        // Event -7 must bring up a ShowDialog that is showing.
        camera.sendEvent("-7");
        assertTrue(AppHost.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof com.tortetec.cpwb.ShowDialog
                && ShadowDialog.getLatestDialog().isShowing(), 5000));

        // Dropping the camera's event connections must show a MyProgressDialog.
        camera.dropEventConnections();
        assertTrue(AppHost.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof com.tortetec.cpwb.MyProgressDialog
                && ShadowDialog.getLatestDialog().isShowing(), 5000));
    }

    @Test
    public void pauseLetsTheWakeLockGoAndResumeTakesItAgainAndPlays() throws Exception {
        // A wake lock is held while the screen is resumed.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        controller.pause();
        // Pause releases the wake lock and stops the player at once. Resume takes the lock again,
        // and playback must restart within 10 s.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertFalse(player().isPlaying());
        controller.resume();
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertTrue(AppHost.waitUntil(() -> player().isPlaying(), 10000));
    }

    @Test
    public void backLeaves() {
        live.onBackPressed();
        assertTrue(live.isFinishing());
    }

    @Test
    public void withNoCameraTheInitFailureDialogLeadsHome() throws Exception {
        live.finish();
        com.tortetec.nvtkit.NVTKitModel.removeWifiEventListener();
        AppHost.waitUntil(() -> false, 1500); // the open screens' camera threads finish first
        // Port 1 on the loopback address makes the new screen's camera requests fail.
        Util.device_http = "http://127.0.0.1:1";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity2.class).putExtra("Living", "Video");
        VideoActivity2 lost = Robolectric.buildActivity(VideoActivity2.class, intent).setup().get();
        // The failure shows a SettingDialog within 10 s. Confirming it must start MainvActivity
        // and finish the screen.
        assertTrue(AppHost.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof com.tortetec.cpwb.SettingDialog, 10000));
        ShadowDialog.getLatestDialog().findViewById(R.id.save).performClick();
        assertEquals(MainvActivity.class.getName(), shadowOf(lost).getNextStartedActivity().getComponent().getClassName());
        assertTrue(lost.isFinishing());
    }
}
