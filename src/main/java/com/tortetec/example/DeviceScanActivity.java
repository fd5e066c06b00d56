/*
 * Shows nearby Wi-Fi networks, connects to a picked network with a typed key, and stores the key
 * once a device answers a heartbeat. While the activity is resumed, a background loop calls
 * wifiScan every 5 seconds. Each scan result broadcast rebuilds deviceInfo_list and the ListView
 * through initAllList. Tapping a row opens a key dialog and registers mConnectionReceiver, which
 * starts a polling thread once the target SSID is joined. The WPS button takes a second path:
 * WifiAPUtil reports progress to onWpsCallback, which polls the heartbeat and saves the passphrase
 * returned by NVTKitModel. Both paths share the device_* fields and the per-SSID files kept under
 * Util.device_list_path.
 */
package com.tortetec.example;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.cpwb.qz.R;
import com.tortetec.devicelist.DeviceInfo;
import com.tortetec.devicelist.DeviceScanAdapter;
import com.tortetec.nvtkit.NVTKitModel;
import com.tortetec.util.Util;
import com.tortetec.util.WifiAPUtil;
import com.tortetec.util.WifiListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DeviceScanActivity extends Activity implements WifiListener {

    private static final String TAG = "DeviceScanActivity";
    WifiManager mWifiManager;
    Button buttonScan, buttonWps;
    DeviceScanAdapter mCustomListAdapter;
    /**
     * Set only by setLoading on the UI thread, so repeated setLoading(true) calls show a single
     * progress dialog.
     */
    private boolean isLoading = false;
    /**
     * Keeps the scan loop started in onResume running; onPause clears it, so the loop ends after
     * its current 5-second sleep.
     */
    boolean isScan = false;
    /**
     * True while mWifiScanReceiver is registered by wifiScan, so onPause unregisters it only in
     * that case.
     */
    boolean isReg = false;
    /**
     * True from the dialog's OK press until mConnectionReceiver sees the target SSID, so onDestroy
     * can unregister a receiver that is still waiting.
     */
    boolean isConnReg = false;
    int size = 0;
    /**
     * device is the tapped SSID, which mConnectionReceiver matches against. device_ssid,
     * device_pwd and device_cap hold the values from the OK press that get written to the file
     * once the heartbeat answers.
     */
    String device, device_ssid, device_pwd, device_cap;

    private ProgressDialog pausedialog;

    /**
     * Cleared and refilled on every scan broadcast and handed to a new adapter each time, so the
     * list always shows only the latest scan.
     */
    ArrayList<DeviceInfo> deviceInfo_list = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_scan);



        // WiFi scan
        mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Scanning and connecting need Wi-Fi switched on, so it is turned on here if it is off.
        if (!mWifiManager.isWifiEnabled()) {
            Toast.makeText(getApplicationContext(), "wifi is disabled.,.making it enabled", Toast.LENGTH_LONG).show();
            mWifiManager.setWifiEnabled(true);
        }

        buttonScan = findViewById(R.id.button_scan);
        buttonScan.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Registers for the results of this one scan; the receiver unregisters itself
                // after the first broadcast.
                registerReceiver(mWifiScanReceiver,new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
                mWifiManager.startScan();
            }
        });

        buttonWps = findViewById(R.id.button_wps);
        buttonWps.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The result of WPS arrives in onWpsCallback through the WifiAPUtil instance
                // created in onResume.
                WifiAPUtil.startWps();

                runOnUiThread( new Runnable() {
                    @Override
                    public void run() {
                        setLoading(true);
                    }
                });

                // timeout counter
                Thread th  = new Thread ( new Runnable() {
                    public void run() {
                        // Polls once a second for up to 30 ticks, so WPS is abandoned after about
                        // 30 seconds unless WifiAPUtil.mWpsComplete is set first.
                        int i = 0;
                        do {
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            i++;
                            if (WifiAPUtil.mWpsComplete) break;
                        }while ( i < 30 );

                        // Stops WPS and hides the dialog only on timeout; on success,
                        // onWpsCallback hides the dialog itself.
                        if(!WifiAPUtil.mWpsComplete) {
                            WifiAPUtil.stopWps();
                            runOnUiThread( new Runnable() {
                                @Override
                                public void run() {
                                    setLoading(false);
                                    Toast.makeText(getApplicationContext(), "WPS Timeout!!", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                });
                th.start();
            }
        });
    }

    @Override
    protected void onResume() {
        // Passing this as the listener sends WPS events to onWpsCallback.
        WifiAPUtil mWifiAPUtil = new WifiAPUtil(this, this);
        super.onResume();
        isScan = true;

        // WiFi Scan Thread
        new Thread ( new Runnable() {
            public void run() {
                // Each pass registers the scan receiver and asks for a new scan, then waits 5
                // seconds.
                while( isScan ) {
                    wifiScan();
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            }
        }).start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the scan loop and drops any receiver still waiting for scan results, so no
        // broadcast reaches the paused activity.
        isScan = false;
        if (isReg)
            unregisterReceiver(mWifiScanReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isConnReg)
            unregisterReceiver(mConnectionReceiver);
    }

    /**
     * Registers the receiver again on each call, which is balanced by mWifiScanReceiver
     * unregistering itself after it handles the broadcast.
     */
    private void wifiScan() {
        registerReceiver(mWifiScanReceiver,new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        isReg = true;
        mWifiManager.startScan();
    }

    //-------------------------------------------------------------------------------
    // function  :  initAllList
    // describe  :  Initialize ALL list.
    //-------------------------------------------------------------------------------
    private void initAllList() {

        // An empty scan leaves the previous list and adapter on screen.
        if (deviceInfo_list.isEmpty()) {
            return;
        }

        WifiInfo wifiInfo = mWifiManager.getConnectionInfo();

        final ListView listView = findViewById(R.id.custom_list);
        // A new adapter wraps the same list object on every scan, and the item listener below is
        // reattached to match.
        mCustomListAdapter = new DeviceScanAdapter(this, deviceInfo_list);

        listView.setAdapter(mCustomListAdapter);

        // Passes the current SSID so the adapter can mark the network the phone is already on.
        mCustomListAdapter.setSSID(wifiInfo.getSSID());

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,final int position, long id) {
                final DeviceInfo deviceInfo = (DeviceInfo) listView.getItemAtPosition(position);
                // Stored before the dialog opens so mConnectionReceiver can compare the joined
                // SSID with it later.
                device = deviceInfo.SSID;
                // 创建弹出式Dialog
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        DeviceScanActivity.this);
                // 指定Dialog的标题
                builder.setTitle("Device = " + deviceInfo.SSID + ", Enter Password");
                final EditText et = new EditText(DeviceScanActivity.this);
                // Fills the field from the saved key: the file holds the key and the security type
                // joined by a fixed separator, so element 0 is the key. With no saved entry the
                // read returns an empty string and the field starts empty.
                String [] saved =readDataFromFile(device).split("qwerqwer");
                Log.e(TAG, "stored entry loaded for " + device);
                et.setText(saved[0]);

                // 将EditText设置为对话框的View组件
                builder.setView(et);
                // 为对话框设置一个确定按钮
                builder.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // The values are kept in fields because the polling thread in
                                // mConnectionReceiver writes them to the file after the connection
                                // is checked.
                                setLoading(true);
                                device_ssid = deviceInfo.SSID;
                                device_pwd = et.getText()+"";
                                device_cap = deviceInfo.CAPBILITIES;
                                WifiInfo current = mWifiManager.getConnectionInfo();

                                List<WifiConfiguration> configured = mWifiManager.getConfiguredNetworks();
                                // Removes any configuration saved earlier for this SSID, so the
                                // network added below is the only one with the new key.
                                if(current.getSSID() != null && configured != null){
                                    for(WifiConfiguration temp : configured){
                                        if(temp.SSID != null && temp.SSID.equals("\"" + deviceInfo.SSID + "\"")) {
                                            mWifiManager.removeNetwork(temp.networkId);
                                            mWifiManager.saveConfiguration();
                                        }
                                    }
                                }

                                // Connect to network
                                WifiConfiguration conf = new WifiConfiguration();
                                // WifiConfiguration expects the SSID inside double quotes, and the
                                // same quoted form is used to match configurations above and in
                                // mConnectionReceiver.
                                conf.SSID = "\"" + deviceInfo.SSID + "\"";

                                // The cases match the three strings that getScanResultSecurity can
                                // return.
                                switch ( deviceInfo.CAPBILITIES){
                                    case "WEP":
                                        Log.e("WEP" , "WEP");
                                        // A quoted value is taken as an ASCII WEP key; slot 0 is
                                        // the one used for sending.
                                        conf.wepKeys[0] = "\"" + et.getText() + "\"";
                                        conf.wepTxKeyIndex = 0;
                                        conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                                        conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
                                        break;
                                    case "PSK":
                                        Log.e("PSK" , "PSK");
                                        // A quoted value is taken as a passphrase, not a raw hex
                                        // key.
                                        conf.preSharedKey = "\"" + et.getText() + "\"";
                                        break;
                                    case "Open":
                                        // An open network uses no key management.
                                        conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                                        break;
                                }

                                IntentFilter filter = new IntentFilter();
                                filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
                                // The receiver is registered before the network is added and
                                // enabled, so no state change from this attempt is missed.
                                registerReceiver(mConnectionReceiver, filter);
                                isConnReg = true;

                                // enableNetwork with true disables the other configured networks,
                                // so the phone moves to this one.
                                int networkId = mWifiManager.addNetwork(conf);

                                // enable specific WiFi network
                                mWifiManager.enableNetwork(networkId, true);
                            }
                        });
                // 为对话框设置一个取消按钮
                builder.setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                            }
                        });
                // 显示Dialog
                builder.show();
            }
        });
    }


    //-------------------------------------------------------------------------------
    // Reciver
    //-------------------------------------------------------------------------------
    private final BroadcastReceiver mWifiScanReceiver = new BroadcastReceiver() {
        // Rebuilds the list from the latest scan, redraws it, then unregisters itself so each
        // wifiScan registration gets exactly one broadcast.
        public void onReceive( Context context, Intent intent) {
            // After WiFi scan the results have been returned to us
            if(intent.getAction().equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
                List<ScanResult> results = mWifiManager.getScanResults();

                deviceInfo_list.clear();
                for(int i=0; i< results.size(); i++) {
                    // Maps the RSSI in dBm onto 5 buckets, 0 to 4, for the adapter's signal
                    // display.
                    int level = WifiManager.calculateSignalLevel(results.get(i).level, 5);

                    DeviceInfo data = new DeviceInfo(results.get(i).SSID,
                            null,
                            level,
                            getScanResultSecurity(results.get(i))
                    );
                    deviceInfo_list.add(data);
                }
            }
            // Runs even when the action does not match, so the list is refreshed and the receiver
            // is released on every broadcast it gets.
            initAllList();
            unregisterReceiver(mWifiScanReceiver);
            isReg = false;
        }
    };

    /**
     * Waits for a network state change that shows the phone on the tapped SSID, then hands off to
     * a thread that confirms the device and saves its key.
     */
    private final BroadcastReceiver mConnectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            WifiInfo wifiInfo = mWifiManager.getConnectionInfo();

            // getSSID returns the name in quotes, so device is quoted before comparing; broadcasts
            // for other networks are ignored and the receiver stays registered.
            if ( (device==null) || (!wifiInfo.getSSID().equals("\""+device+"\"")) ) {
                Log.e("mConnectionReceiver", device + " not connect to " + wifiInfo.getSSID());
                return;
            }

            Log.e("mConnectionReceiver", wifiInfo.getSSID()+ "");

            // Unregistering here ensures later state changes cannot start a second polling thread.
            unregisterReceiver(mConnectionReceiver);
            isConnReg = false;

            // Connection waiting
            final Thread th  = new Thread ( new Runnable() {
                public void run() {
                    // Polls every 500 ms; the loop ends only after 10 DISCONNECTED readings, which
                    // shows a failure toast, or once Wi-Fi is connected or connecting. The counter
                    // is not reset, so the 10 readings need not be consecutive.
                    boolean checking = true;
                    int i = 0;
                    do {
                        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo mWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                        SupplicantState mSupplicantState = mWifiManager.getConnectionInfo().getSupplicantState();


                        if ( mSupplicantState.equals(SupplicantState.DISCONNECTED)) {
                            Log.e("mConnectionReceiver", mSupplicantState + " ");
                            i++;

                            if(i >= 10) {
                                runOnUiThread( new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(DeviceScanActivity.this, "WIFI connection fail", Toast.LENGTH_LONG).show();
                                    }
                                });
                                checking = false;
                            }

                        }

                        // Once connected, a null heartbeat reply is reported as a network that is
                        // not the expected device; the key is saved only when the heartbeat
                        // returns a value.
                        if (mWifi.isConnectedOrConnecting()) {
                            if ( NVTKitModel.devHeartBeat()==null ) {
                                runOnUiThread( new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(DeviceScanActivity.this, "WIFI connected, but NOT NVT_DEVICE!!", Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                            else {
                                Log.e("ack_heartbeat", " OK device");
                                // Both branches write the same entry; an existing file is deleted
                                // first, so the stored value is always the latest key and type.
                                File mfile = deviceListFile(device_ssid);
                                if (mfile != null && mfile.exists()) {
                                    mfile.delete();
                                    writeDataToFile(device_ssid, device_pwd + "qwerqwer" + device_cap);
                                } else {
                                    writeDataToFile(device_ssid, device_pwd + "qwerqwer" + device_cap);
                                }
                                Log.e("ack_heartbeat", "saved entry for " + device_ssid);
                            }
                            checking = false;
                        }
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } while(checking);

                    // Hides the dialog shown when OK was pressed, whether or not the connection
                    // was confirmed.
                    setLoading(false);
                }
            });
            th.start();
        }
    };

    /**
     * The modes are checked from last to first, so PSK wins over WEP; for example capabilities
     * "[WPA2-PSK-CCMP][ESS]" give "PSK", and "[ESS]" falls through to "Open".
     */
    private String getScanResultSecurity(ScanResult scanResult) {
        final String cap = scanResult.capabilities;
        final String[] securityModes = { "WEP", "PSK"};
        for (int i = securityModes.length - 1; i >= 0; i--) {
            if (cap.contains(securityModes[i])) {
                return securityModes[i];
            }
        }
        return "Open";
    }

    /**
     * Posts to the UI thread so worker threads can call it. true shows an indeterminate dialog
     * unless one is already open; false clears the flag and dismisses the dialog.
     */
    private void setLoading(final boolean isOpen) {
        runOnUiThread( new Runnable() {
            @Override
            public void run() {
                if(isOpen){
                    if(!isLoading) {
                        pausedialog = ProgressDialog.show(DeviceScanActivity.this, "Processing", "Please wait...", true);
                        isLoading = true;
                    }
                } else {
                    isLoading = false;
                    pausedialog.dismiss();
                }
            }
        });
    }

    /**
     * Maps an SSID to a file in Util.device_list_path. It returns null when the canonical path
     * would land outside that folder, for example for a name with "../", or when the path cannot
     * be resolved.
     */
    private File deviceListFile(String apName) {
        File mfile = new File( Util.device_list_path, apName);
        try {
            String base = new File( Util.device_list_path, ".").getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            if (!mfile.getCanonicalPath().startsWith(base)) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return mfile;
    }

    /**
     * Replaces the file's contents with the string; a null file from deviceListFile means nothing
     * is written, and write errors are only logged.
     */
    private void writeDataToFile(String apName,String apString) {
        try {
            File mfile = deviceListFile(apName);
            if (mfile == null) {
                return;
            }
            FileOutputStream outputStream = new FileOutputStream(mfile);
            outputStream.write(apString.getBytes());
            outputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the stored entry, or an empty string when the path is rejected, the file is missing
     * or the read throws.
     */
    private String readDataFromFile(String apName) {
        File mfile = deviceListFile(apName);
        String ret = "";
        if (mfile == null) {
            return ret;
        }
        try {
            FileInputStream inputStream = new FileInputStream(mfile);

            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String receiveString = "";
            StringBuilder stringBuilder = new StringBuilder();

            // readLine drops line breaks, so a multi-line file comes back joined into one line.
            while ( (receiveString = bufferedReader.readLine()) != null ) {
                stringBuilder.append(receiveString);
            }

            inputStream.close();
            ret = stringBuilder.toString();
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return ret;
    }

    @Override
    public void onWpsCallback(String key) {
        Toast.makeText(getApplicationContext(), key, Toast.LENGTH_SHORT).show();

        if (key.equals("WPS onSucceeded")) {
            final Thread mThrd = new Thread ( new Runnable() {
                public void run() {
                    boolean mConnected = false;
                    int mCounter = 0;
                    // Tries the heartbeat with counter values 0 to 45, sleeping 1 second after
                    // each miss, so it gives up after 46 attempts of about 46 seconds.
                    do {
                        if (NVTKitModel.devHeartBeat()!=null) {
                            mConnected = true;
                            break;
                        }
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } while( ++mCounter <= 45 );

                    if (!mConnected) {
                        runOnUiThread( new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), "WPS Fail!!", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        Log.e("ack_heartbeat", " OK device");

                        NVTKitModel.devAPPSessionOpen();
                        // The passphrase is read from the device during an app session opened just
                        // before and closed after the file is written.
                        Map mapInfo = NVTKitModel.qrySSID();
                        // The quotes around the SSID are removed so the file name matches the
                        // unquoted SSID used by the dialog path.
                        String ssid = mWifiManager.getConnectionInfo().getSSID().replaceAll("\"","");

                        String pwd = mapInfo.get("passphrase").toString();
                        File mfile = deviceListFile(ssid);

                        if (mfile != null && mfile.exists()) {
                            mfile.delete();
                            // WPS entries are always stored with type PSK, so the dialog prefills
                            // the key and connects as PSK next time.
                            writeDataToFile(ssid, pwd+"qwerqwerPSK");
                        } else {
                            writeDataToFile(ssid, pwd+"qwerqwerPSK");
                        }
                        Log.e("ack_heartbeat", "saved entry for " + ssid);
                        runOnUiThread( new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), "WPS OK!!", Toast.LENGTH_SHORT).show();
                            }
                        });
                        NVTKitModel.devAPPSessionClose();
                    }

                    // Hide the progress bar
                    runOnUiThread( new Runnable() {
                        @Override
                        public void run() {
                            setLoading(false);
                        }
                    });
                }
            });
            mThrd.start();

        }else if (key.equals("WPS onStarted")){

        } else {
            // Any key other than success or start is treated as a failure, and the dialog is
            // hidden at once.
            runOnUiThread( new Runnable() {
                @Override
                public void run() {
                    setLoading(false);
                    Toast.makeText(getApplicationContext(), "WPS Fail!!", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
