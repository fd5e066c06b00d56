/*
 * Drives the splash and home screens under Robolectric and checks which screen each wait or tap
 * starts, reading it back through getNextStartedActivity. AppHost.joinWifi moves the phone between
 * the Wi-Fi named DY16_CAM and another network. Most tests first set the "first" flag so the
 * privacy dialog stays away. The main looper's clock moves only when a test idles it.
 */
package com.tortetec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.ImageView;

import com.cpwb.qz.R;
import com.tortetec.AppHost;
import com.tortetec.example.AlbumActivity;
import com.tortetec.example.MenuActivity;
import com.tortetec.example.VideoActivity2;
import com.tortetec.util.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartAndHomeTest {

    /**
     * Takes the next started screen off the activity's queue, so each call sees a new one; it
     * returns null when nothing was started.
     */
    private static String nextScreen(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private static MainvActivity home() {
        return Robolectric.buildActivity(MainvActivity.class).setup().get();
    }

    /**
     * Sets the "first" flag, which keeps home from showing the privacy dialog.
     */
    private static void acceptPrivacy() {
        PreferenceUtils.putBoolean(RuntimeEnvironment.getApplication(), "first", true);
    }

    @Test
    public void splashMovesHomeAfterThreeSecondsOrAtOnceOnATap() {
        long created = SystemClock.uptimeMillis();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances the paused clock in 100 ms steps until the splash starts something, giving up
        // after 10 s of clock time.
        while (shadowOf(splash).peekNextStartedActivity() == null && SystemClock.uptimeMillis() - created < 10000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        long shown = SystemClock.uptimeMillis() - created;
        // With 100 ms steps, a 3000 ms delay is seen at about 3000 to 3100 ms, and the window
        // allows slack on either side.
        assertTrue("home after " + shown + " ms", shown >= 2900 && shown <= 3200);
        assertEquals(MainvActivity.class.getName(), nextScreen(splash));
        assertTrue(splash.isFinishing());

        SplashActivity tapped = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // A tap on the whole layout must start home at once, with no idling.
        tapped.findViewById(R.id.relativeLayout).performClick();
        assertEquals(MainvActivity.class.getName(), nextScreen(tapped));
        assertTrue(tapped.isFinishing());
    }

    @Test
    public void privacyDialogShowsUntilAccepted() {
        home();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Cancel only closes this dialog, and the next home shows a fresh one.
        dialog.findViewById(R.id.Cancel).performClick();
        assertFalse(dialog.isShowing());

        MainvActivity again = home();
        Dialog second = ShadowDialog.getLatestDialog();
        assertTrue(second != dialog && second.isShowing());
        // OK is the choice that is remembered: after it, a new home shows no dialog.
        second.findViewById(R.id.ok).performClick();
        assertFalse(second.isShowing());

        ShadowDialog.reset();
        home();
        assertNull(ShadowDialog.getLatestDialog());

        // The policy entry still reopens the dialog on demand after acceptance.
        again.findViewById(R.id.Policys).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void wifiIconShowsWhetherThePhoneIsOnTheCamerasWifi() {
        acceptPrivacy();
        AppHost.joinWifi("DY16_CAM");
        MainvActivity home = home();
        ImageView icon = home.findViewById(R.id.wifi);
        // getCreatedFromResId names the resource the drawable came from, which tells the two icons
        // apart.
        assertEquals(R.mipmap.wifi_on, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // The icon changes on the open screen from the network broadcast alone, without rebuilding
        // home.
        AppHost.joinWifi("HomeNetwork");
        assertEquals(R.mipmap.wifi_off, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void videoAndSettingsOpenOnTheCamerasWifiElseTheWifiHelp() {
        acceptPrivacy();
        AppHost.joinWifi("DY16_CAM");
        MainvActivity home = home();
        home.findViewById(R.id.rl_video).performClick();
        Intent video = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoActivity2.class.getName(), video.getComponent().getClassName());
        assertEquals("Video", video.getStringExtra("Living"));
        home.findViewById(R.id.rl_setting).performClick();
        assertEquals(MenuActivity.class.getName(), nextScreen(home));

        AppHost.joinWifi("HomeNetwork");
        home.findViewById(R.id.rl_video).performClick();
        // Off the camera's Wi-Fi, both video and settings lead to the Wi-Fi help screen instead.
        assertEquals(InWifiActivity.class.getName(), nextScreen(home));
        home.findViewById(R.id.rl_setting).performClick();
        assertEquals(InWifiActivity.class.getName(), nextScreen(home));

        InWifiActivity help = Robolectric.buildActivity(InWifiActivity.class).setup().get();
        help.findViewById(R.id.return_back).performClick();
        assertTrue(help.isFinishing());
    }

    @Test
    public void albumOpensOnAnyNetwork() {
        acceptPrivacy();
        AppHost.joinWifi("HomeNetwork");
        MainvActivity home = home();
        home.findViewById(R.id.rl_wenjian).performClick();
        assertEquals(AlbumActivity.class.getName(), nextScreen(home));
    }

    @Test
    public void twoBackPressesWithinTwoSecondsLeaveTheApp() throws InterruptedException {
        acceptPrivacy();
        // A second screen is opened first to show whether leaving finishes every open screen, not
        // just home.
        InWifiActivity other = Robolectric.buildActivity(InWifiActivity.class).setup().get();
        MainvActivity home = home();
        SecurityManager previous = System.getSecurityManager();
        // Turns System.exit into a SecurityException so the test survives the app's exit;
        // checkPermission is left empty so nothing else is refused.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            home.onBackPressed();
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.return_key), ShadowToast.getTextOfLatestToast());
            Thread.sleep(2100); // the app's own clock: a second press after 2 s only toasts again
            home.onBackPressed();
            assertFalse(home.isFinishing());
            // This press comes within 2 s of the last one, so it must exit.
            home.onBackPressed();
            fail("the app did not exit");
        } catch (SecurityException expected) {
            assertTrue(home.isFinishing());
            // The app finishes both screens on its way out, not only home.
            assertTrue(other.isFinishing());
        } finally {
            // Restores the earlier manager even when an assertion fails, so later tests run
            // without the exit trap.
            System.setSecurityManager(previous);
        }
    }
}
