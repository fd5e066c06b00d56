package com.tortetec.devicelist;

/**
 * A Wi-Fi network found by a scan: its name, signal level (0-4) and security ("WEP", "PSK" or
 * "Open").
 */
public class DeviceInfo {
    public String SSID;
    public int LEVEL;
    public String CAPBILITIES;

    public DeviceInfo(String ssid, String bssid, int level, String capabilities) {
        SSID = ssid;
        LEVEL = level;
        CAPBILITIES = capabilities;
    }
}
