package com.tortetec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

/**
 * The start (README): the manifest's launcher through its MAIN/LAUNCHER intent, with the manifest's
 * Application, on the camera's Wi-Fi with the camera stand-in running; a PNG of each screen it shows
 * goes to target/. Run with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @BeforeClass
    public static void startCamera() throws Exception {
        AppHost.camera();
    }

    @Test
    public void start() throws Exception {
        AppHost.joinWifi("DY16_CAM");
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        int screen = 0;
        while (intent != null && screen < 2) {
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            File png = new File("target", "start-" + (++screen) + "-" + activity.getClass().getSimpleName() + ".png");
            AppHost.screenshot(activity, png);
            System.out.println("Screen " + screen + ": " + activity.getClass().getName() + " -> " + png);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }
}
