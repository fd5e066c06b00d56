/*
 * Starts and cancels push-button WPS through the system WifiManager and passes each WPS callback
 * to the listener as a text message. The constructor fills the static fields that startWps,
 * stopWps and the callback use, so an instance must be made first, and a later instance replaces
 * both fields.
 */
package com.tortetec.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.net.wifi.WpsInfo;

/**
 * Joins a camera by WPS (push button) through the phone's WifiManager, reporting to the listener
 * given last; mWpsComplete is true once WPS has ended, successfully or not.
 */
public class WifiAPUtil {
    /**
     * Cleared by every startWps and set by onSucceeded or onFailed.
     */
    public static boolean mWpsComplete = false;

    private static WifiManager wifiManager;
    private static WifiListener listener;

    /**
     * There is one shared callback object, so cancelWps names the same one that was passed to
     * startWps.
     */
    private static final WifiManager.WpsCallback wpsCallback = new WifiManager.WpsCallback() {
        @Override
        public void onStarted(String pin) {
            listener.onWpsCallback("WPS onStarted");
        }

        @Override
        public void onSucceeded() {
            mWpsComplete = true;
            listener.onWpsCallback("WPS onSucceeded");
        }

        @Override
        public void onFailed(int reason) {
            mWpsComplete = true;
            listener.onWpsCallback("WPS onFailed: " + reason);
        }
    };

    public WifiAPUtil(Context context, WifiListener wifiListener) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        listener = wifiListener;
    }

    public static void startWps() {
        mWpsComplete = false;
        WpsInfo info = new WpsInfo();
        // With PBC, no PIN is exchanged.
        info.setup = WpsInfo.PBC;
        wifiManager.startWps(info, wpsCallback);
    }

    public static void stopWps() {
        wifiManager.cancelWps(wpsCallback);
    }
}
