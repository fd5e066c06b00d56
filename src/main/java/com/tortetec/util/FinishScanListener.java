package com.tortetec.util;

public interface FinishScanListener {
    /** deviceIp is null when the camera was not found in time. */
    void onDeviceConnect(String deviceIp);
}
