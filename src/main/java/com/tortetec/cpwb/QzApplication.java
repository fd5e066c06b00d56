package com.tortetec.cpwb;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.tortetec.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * The app: holds its context, the open screens (so that exit() can close them all), and points
 * Util at the camera given by the system property device_ip (host[:port]) when it is set.
 */
public class QzApplication extends Application {
    private static QzApplication instance;
    private final List<Activity> activities = new ArrayList<>();

    public static Context getContext() {
        return instance;
    }

    public static QzApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        String address = System.getProperty("device_ip");
        if (address != null && !address.isEmpty()) {
            String host = address.split(":")[0];
            Util.default_ip = address;
            Util.device_ip = address;
            Util.device_http = "http://" + address;
            Util.movie_url = "rtsp://" + host + "/xxx.mov";
            Util.photo_url = "http://" + address;
        }
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void exit() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
