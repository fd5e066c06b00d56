package com.tortetec.activity;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;

import com.tortetec.cpwb.QzApplication;
import com.tortetec.util.NetBroadcastReceiver;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's screens: each is kept by QzApplication so that exit() can close them, reads the
 * phone's Wi-Fi name, and hears network changes through NetBroadcastReceiver.
 */
public class BaseActivity extends Activity {
    private static final int PERMISSIONS_REQUEST = 1;

    protected String wifi_ssid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QzApplication.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        QzApplication.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (receiver instanceof NetBroadcastReceiver) {
            ((NetBroadcastReceiver) receiver).setScreen(this);
        }
        return super.registerReceiver(receiver, filter);
    }

    /** The current Wi-Fi's name without quotes ("&lt;unknown ssid&gt;" when there is none). */
    public String getSSID() {
        WifiManager manager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = manager.getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        wifi_ssid = ssid == null ? WifiManager.UNKNOWN_SSID : ssid.replace("\"", "");
        return wifi_ssid;
    }

    /** Asks for the permissions the app uses that are not granted yet. */
    public void requestCodeQRCodePermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            requestPermissions(missing.toArray(new String[0]), PERMISSIONS_REQUEST);
        }
    }

    /**
     * Called by NetBroadcastReceiver: 1 Wi-Fi, 0 mobile data, -1 no network. Screens override it.
     */
    public void onNetChange(int netState) {
    }
}
