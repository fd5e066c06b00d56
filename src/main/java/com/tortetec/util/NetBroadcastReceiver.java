/*
 * Reports network changes to one registered screen: each broadcast is reduced, through
 * ConnectivityManager's active network, to NETWORK_WIFI, NETWORK_MOBILE or NETWORK_NONE and passed
 * to that screen's onNetChange.
 */
package com.tortetec.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tortetec.activity.BaseActivity;

/**
 * Turns Wi-Fi and connectivity broadcasts into onNetChange of the screen that registered it
 * (BaseActivity.registerReceiver tells it which): 1 Wi-Fi, 0 mobile data, -1 no network.
 */
public class NetBroadcastReceiver extends BroadcastReceiver {
    private BaseActivity screen;
    public static final int NETWORK_NONE = -1;
    public static final int NETWORK_MOBILE = 0;
    public static final int NETWORK_WIFI = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts that arrive before setScreen, or after it is given null, are dropped.
        if (screen != null) {
            screen.onNetChange(getNetWorkState(context));
        }
    }

    public void setScreen(BaseActivity screen) {
        this.screen = screen;
    }

    private static int getNetWorkState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null, and a network that is still connecting also counts as
        // none.
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        // Every connected type other than Wi-Fi, not just cellular, is reported as NETWORK_MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
    }
}
