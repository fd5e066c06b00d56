/*
 * Drives the camera settings screen (MenuActivity) under Robolectric against one camera object
 * shared by the whole class. The tests check that each row shows the camera's values, and that
 * clicks, list picks and text dialogs change the matching setting on the camera. Before each test,
 * setup joins the camera's network, resets the camera and opens a new screen, so every test begins
 * from reset values. Camera writes finish on other threads, so results are polled with
 * AppHost.waitUntil; waitFor wraps that poll for one setting.
 */
package com.tortetec.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cpwb.qz.R;
import com.tortetec.AppHost;
import com.tortetec.activity.MainvActivity;
import com.tortetec.cpwb.ListDialog;
import com.tortetec.nvtkit.NVTKitModel;
import com.tortetec.util.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import standin.CameraStandIn;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Set once and shared by every test, so anything a test changes on the camera carries over
     * unless the next reset or the test itself undoes it.
     */
    private static CameraStandIn camera;
    private MenuActivity menu;

    @BeforeClass
    public static void startCamera() throws Exception {
        camera = AppHost.camera();
    }

    @Before
    public void openSettings() throws Exception {
        // Joined before the reset and the screen opening; the SSID row is later expected to read
        // this same name.
        AppHost.joinWifi("DY16_CAM");
        NVTKitModel.devSysReset(); // each test starts from the camera's factory settings
        menu = open();
    }

    @After
    public void settle() throws InterruptedException {
        AppHost.waitUntil(() -> false, 800); // the screen's camera threads end within this test
    }

    private static MenuActivity open() throws InterruptedException {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // A non-empty app version label is the readiness signal used before any test reads the
        // screen; if it stays empty for 10 s, opening fails here rather than in a later check.
        assertTrue(AppHost.waitUntil(() -> text(menu, R.id.app_version).length() > 0, 10000));
        return menu;
    }

    private static String text(MenuActivity menu, int id) {
        return ((TextView) menu.findViewById(id)).getText().toString();
    }

    private String text(int id) {
        return text(menu, id);
    }

    /** Opens a setting's list and picks the item at position. */
    private void pick(int row, int position) {
        menu.findViewById(row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Two kinds of chooser occur. The app's ListDialog needs a row view built from its
        // adapter, passed to performItemClick with the position as both position and id. A plain
        // AlertDialog list can be clicked by index through its shadow.
        if (dialog instanceof ListDialog) {
            ListView list = dialog.findViewById(R.id.dialog_listview);
            list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        } else {
            shadowOf((AlertDialog) dialog).clickOnItem(position);
        }
    }

    /**
     * Waits up to 5 s for the camera's value under cmd to equal value. The failure message is
     * built before the wait starts, so the value it names is the one read before waiting.
     */
    private void waitFor(String cmd, String value) throws InterruptedException {
        assertTrue(cmd + " to " + value + " but " + camera.setting(cmd),
                AppHost.waitUntil(() -> value.equals(camera.setting(cmd)), 5000));
    }

    @Test
    public void everyValueLoadsFromTheCamera() {
        // With the reset settings, each label shows the camera's value as the screen formats it,
        // such as 1080P for record size and 1000 ms for the network cache.
        assertEquals("DY16_CAM", text(R.id.textView_camera_info_SSID));
        assertEquals("Inserted", text(R.id.textView_card_format));
        // Only the unit suffix is checked for the card's free space.
        assertTrue(text(R.id.textView_card_info_space).endsWith("GB"));
        assertEquals("DY16_V1.0.0_20261201", text(R.id.textView_system_version));
        assertEquals("1.0", text(R.id.app_version));
        assertEquals("1080P", text(R.id.textView_record_info_recSize));
        assertEquals("Medium", text(R.id.tv_Gsensor));
        assertEquals("1000 ms", text(R.id.textView_network_cache));
    }

    @Test
    public void eachListSettingChangesItsValueOnTheCamera() throws Exception {
        // Each pick is followed by a wait on the setting that row writes; for most rows the stored
        // value equals the list position, so position 3 on the G-sensor row expects "3" under
        // 2011.
        pick(R.id.layout_gsenso, 3);
        waitFor("2011", "3");
        pick(R.id.textView_adv_setting_auto_shotdown, 2);
        waitFor("3007", "2");
        pick(R.id.layout_loop, 3);
        waitFor("2003", "3");
        pick(R.id.layout_res, 1);
        waitFor("2002", "1");
        pick(R.id.textView_photo_info_photoSize, 2);
        waitFor("1002", "2");
        pick(R.id.textView_adv_setting_TVformat, 1);
        waitFor("3038", "1");
        pick(R.id.layout_time, 4);
        waitFor("3040", "4");
        pick(R.id.layout_frequency, 1);
        waitFor("3009", "1");
        pick(R.id.ll__frame, 2);
        // The frame row stores one more than its position: picking position 2 expects "3".
        waitFor("8008", "3");
        pick(R.id.ll_time_shrink, 1);
        waitFor("8002", "1");
        pick(R.id.ll_gsensor_shrink, 2);
        waitFor("8003", "2");
        // The shrink G-sensor label on the screen must also update; position 2 reads Medium.
        assertTrue(AppHost.waitUntil(() -> "Medium".equals(text(R.id.gsensor_shrink)), 5000));

        // A second screen opened after the picks must load the changed values back: resolution
        // position 1 reads 720P, photo size 2 reads 5M, G-sensor 3 reads High, TV format 1 reads
        // PAL.
        MenuActivity reloaded = open();
        assertEquals("720P", text(reloaded, R.id.textView_record_info_recSize));
        assertEquals("5M", text(reloaded, R.id.textView_photo_info_photoSize));
        assertEquals("High", text(reloaded, R.id.tv_Gsensor));
        assertEquals("PAL", text(reloaded, R.id.textView_adv_setting_TVformat));
    }

    @Test
    public void checkboxesAndNetworkCacheChangeTheirValues() throws Exception {
        // The audio value is read first so the expected result is its toggle: "1" becomes "0",
        // anything else becomes "1".
        String audio = camera.setting("2007");
        menu.findViewById(R.id.CheckBox_audio).performClick();
        waitFor("2007", "1".equals(audio) ? "0" : "1");
        menu.findViewById(R.id.CheckBox_Gsensor).performClick();
        // The G-sensor checkbox writes the same setting as the G-sensor list; after the reset, one
        // click is expected to leave it at "2".
        waitFor("2011", "2");

        menu.findViewById(R.id.textView_network_cache).performClick();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(alert).getView()).setText("500");
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets any work the confirm posted run before the model's cache
        // value and the label are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(500, NVTKitModel.getNetwork_cache());
        assertEquals("500 ms", text(R.id.textView_network_cache));
    }

    @Test
    public void formatCardEmptiesItAndIsRefusedWithNoCard() throws Exception {
        // One file is added so the format has something to clear; success is the camera's file
        // count reaching zero.
        camera.addFile("CARDV/MOVIE/FORMAT_ME.MP4", new byte[10]);
        menu.findViewById(R.id.layout_format).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.save).performClick();
        assertTrue(AppHost.waitUntil(() -> camera.fileCount() == 0, 5000));

        // the card goes out while the question is up: the camera's refusal leads home
        menu.findViewById(R.id.layout_format).performClick();
        // The card is pulled between opening the confirm dialog and pressing save. The screen must
        // then finish and start an activity whose Format extra is Format.
        camera.removeCard();
        ShadowDialog.getLatestDialog().findViewById(R.id.save).performClick();
        assertTrue(AppHost.waitUntil(() -> menu.isFinishing(), 5000));
        assertEquals("Format", shadowOf(menu).getNextStartedActivity().getStringExtra("Format"));

        // A screen opened with no card shows Removed, and a tap on the format row opens nothing:
        // the latest dialog stays the same object.
        MenuActivity noCard = open();
        assertEquals("Removed", text(noCard, R.id.textView_card_format));
        Dialog before = ShadowDialog.getLatestDialog();
        noCard.findViewById(R.id.layout_format).performClick();
        assertTrue(ShadowDialog.getLatestDialog() == before);
        // The card goes back in so later tests on the shared camera find one.
        camera.insertCard();
    }

    @Test
    public void factoryResetRestoresTheCamerasSettings() throws Exception {
        // A non-default power-off time is set through the model so the system reset has something
        // to undo; it must bring 3007 back to "0".
        NVTKitModel.setPowerOffTime("4");
        menu.findViewById(R.id.layout_system).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.save).performClick();
        waitFor("3007", "0");
    }

    @Test
    public void ssidAndPasswordChangeAndAShortPasswordIsRefused() throws Exception {
        menu.findViewById(R.id.textView_camera_info_pwd).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dig_editText)).setText("short");
        dialog.findViewById(R.id.save).performClick();
        // The five-character password is refused with the length toast, and the same dialog is
        // reused for the accepted nine-character one.
        assertEquals(menu.getString(R.string.Text_length), ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.dig_editText)).setText("newpass99");
        dialog.findViewById(R.id.save).performClick();
        waitFor("passphrase", "newpass99");

        menu.findViewById(R.id.textView_camera_info_SSID).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dig_editText)).setText("CAR");
        dialog.findViewById(R.id.save).performClick();
        // The typed name is stored with a prefix: CAR is expected as DY16_CAR.
        waitFor("ssid", "DY16_CAR");
    }

    @Test
    public void hotspotSwitchSendsThePhonesHotspotAndReconnects() throws Exception {
        WifiConfiguration hotspot = new WifiConfiguration();
        hotspot.SSID = "PHONE_AP";
        hotspot.preSharedKey = "phonepass1";
        ((WifiManager) menu.getSystemService(Context.WIFI_SERVICE)).setWifiApConfiguration(hotspot);
        assertEquals("Hotspot is OFF now.", text(R.id.textView_AP_switch_button));
        menu.findViewById(R.id.textView_AP_switch_button).performClick();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Change to Hotspot Mode", shadowOf(alert).getTitle().toString());
        // The listener count is taken before confirming, so a later rise shows the screen
        // registered for camera events again after the switch.
        int listeners = camera.eventListeners();
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner.isShowing());

        // Name and key are expected joined by a colon, then 3033 set to "1", the label turned ON
        // and the camera's SSID and password rows hidden.
        waitFor("3032", "PHONE_AP:phonepass1");
        waitFor("3033", "1");
        assertTrue(AppHost.waitUntil(() -> "Hotspot is ON now.".equals(text(R.id.textView_AP_switch_button)), 10000));
        assertEquals(View.GONE, menu.findViewById(R.id.textView_camera_info_SSID).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.textView_camera_info_pwd).getVisibility());
        assertTrue(AppHost.waitUntil(() -> !spinner.isShowing(), 5000));

        assertTrue(AppHost.waitUntil(() -> camera.eventListeners() > listeners, 5000));
        // The card removal must reach the label through the new listener; the card is then put
        // back for later tests.
        camera.removeCard();
        assertTrue(AppHost.waitUntil(() -> "card removed".equals(text(R.id.textView_card_info_state)), 5000));
        camera.insertCard();
    }

    @Test
    public void powerOffSyncTimeAndCarId() throws Exception {
        menu.findViewById(R.id.ll_syn_tiem).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.save).performClick();
        // The sync is checked by date only, as yyyy-MM-dd from the test machine's clock.
        waitFor("3005", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));

        menu.findViewById(R.id.layout_edtype).performClick();
        Dialog carId = ShadowDialog.getLatestDialog();
        ((EditText) carId.findViewById(R.id.dig_editText)).setText("AB123");
        carId.findViewById(R.id.save).performClick();
        // The car ID is stored after a leading field: AB123 is expected as "1 AB123".
        waitFor("3041", "1 AB123");

        // With the power-off time at "0", confirming power off must set 3007 to "1" and open
        // MainvActivity.
        NVTKitModel.setPowerOffTime("0");
        menu.findViewById(R.id.power_off).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.save).performClick();
        waitFor("3007", "1");
        assertEquals(MainvActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noRunReachesTheCamerasOwnAddress() {
        // The HTTP base must not hold the camera's built-in address, and the default IP must be
        // the shared camera's address, so requests in these runs reach that camera.
        assertFalse(Util.device_http.contains("192.168.1.254"));
        assertEquals(camera.address(), Util.default_ip);
    }
}
