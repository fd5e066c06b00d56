package com.tortetec.util;

public interface WifiListener {
    /** "WPS onStarted", "WPS onSucceeded", or the failure. */
    void onWpsCallback(String key);
}
