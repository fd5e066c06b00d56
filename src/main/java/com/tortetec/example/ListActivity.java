/*
 * Lists the photo or video files held on a networked device, sorts them, and lets the user play,
 * download or delete each one. onResume checks the device heartbeat on a worker thread and then
 * either reloads the current list or shows a blocking warning. Each load fetches the file list
 * through NVTKitModel off the UI thread, then sets a fresh Video_Adpater on a three-column grid.
 * Item taps open a MyDialog whose buttons start DownloadFileFromURL, fetch a GPS file before a
 * video is played or downloaded, or delete a file by its encoded path. A connectivity receiver
 * shows a one-time error dialog when no network is active, and that also stops onDestroy from
 * sending its closing commands to the device.
 */
package com.tortetec.example;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cpwb.qz.R;
import com.tortetec.activity.BaseActivity;
import com.tortetec.activity.MainvActivity;
import com.tortetec.activity.VideoLivePlay;
import com.tortetec.album.ListItem;
import com.tortetec.cpwb.DowProgressDialog;
import com.tortetec.cpwb.Logger;
import com.tortetec.cpwb.MyDialog;
import com.tortetec.cpwb.MyProgressDialog;
import com.tortetec.cpwb.SettingDialog;
import com.tortetec.cpwb.Utils.NameComparator;
import com.tortetec.cpwb.Utils.SizeComparator;
import com.tortetec.cpwb.Utils.TimeComparator;
import com.tortetec.cpwb.Video_Adpater;
import com.tortetec.gps.NVTKitGPS;
import com.tortetec.gps.NVTKitGPSFile;
import com.tortetec.nvtkit.NVTKitModel;
import com.tortetec.util.FileItem;
import com.tortetec.util.ParseResult;
import com.tortetec.util.Util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds the loaded list, the dialogs and the flags as fields shared by UI callbacks, worker
 * threads and the receiver. Only the UI thread writes the list fields; worker threads write
 * nothing back except through runOnUiThread.
 */
public class ListActivity extends BaseActivity {

    private static final String TAG = "ListActivity";
    private RecyclerView mListView;
    /**
     * Same object as the list given to the current adapter, so sorting it in place and calling
     * notifyDataSetChanged redraws the grid; null until the first load has reached the UI thread.
     */
    private ArrayList<ListItem> mListData;
    public NetworkConnectChangedReceiver mNetReceiver;
    private Video_Adpater mVideo_adpater;
    private TextView mFile_title;
    private MyDialog mDialog;
    private ProgressBar mProgressBar;
    private ImageView button_photo;
    private ImageView button_movie;
    private LinearLayout mLl_photo;
    private LinearLayout mLl_video;
    /**
     * Latest download started; the progress dialog's cancel button cancels whatever task this
     * field holds when it is pressed.
     */
    private DownloadFileFromURL downloadTask;
    private ProgressDialog pDialog;
    /**
     * Which list was shown last: true for photos, false for videos. onResume reloads this same
     * list, so coming back from the player or gallery keeps the chosen tab.
     */
    private boolean isPhoto = false;
    /**
     * Tab labels in tab order; the sort switch relies on index 0 being time, 1 size and 2 name.
     */
    public static final String[] sTitle = new String[]{Util.getString
            (R.string.time), Util.getString(R.string.size), Util.getString(R.string.name)};
    private TabLayout mTabLayout;
    private SettingDialog mWarningDialog;

    /**
     * Id of the download progress dialog
     */
    public static final int progress_bar_type = 0;

    /**
     * Starts true and is only ever set false, so the network error dialog is shown at most once
     * per activity instance.
     */
    public boolean power_off = true;
    /**
     * Set true only when the network error dialog is shown; onDestroy then skips the commands it
     * would otherwise send to the device.
     */
    private boolean disconnect = false;
    private TextView mText_movie;
    private TextView mText_photo;
    /**
     * True from the moment a download is started until onPostExecute runs.
     */
    private boolean isDownload = false;
    /**
     * Guards ListenerInternet so the receiver is registered at most once.
     */
    boolean mReceiverTag = false;
    private GridLayoutManager mManager;
    /**
     * Built once by onCreateDialog and reused for every later download, since the activity keeps
     * managed dialogs by id.
     */
    private DowProgressDialog mProgressDialog;
    private MyProgressDialog mErorrDialog;
    private SettingDialog mEdDialog;
    /**
     * Keeps setProcessing(true) from stacking a second warning dialog while one is up.
     */
    private boolean isProcessing = false;

    /**
     * Sets up the views, the photo and video switches and the sort tabs, then registers the
     * network receiver. The first list load happens in onResume, which runs after this.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        final ImageView return_back = findViewById(R.id.return_back);
        mFile_title = findViewById(R.id.file_title);
        mText_movie = findViewById(R.id.text_movie);
        mText_photo = findViewById(R.id.text_photo);
        mProgressBar = findViewById(R.id.loadingPanellist);
        mFile_title.setText(R.string.list_title);
        mListView = findViewById(R.id.custom_list);
        // Three columns per row in the file grid.
        mManager = new GridLayoutManager(this, 3);
        mListView.setLayoutManager(mManager);

        return_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The spinner is shown only here; later reloads from the switches or onResume hide it
        // again but never show it.
        setLoading(true);
        button_photo = findViewById(R.id.button_photo);
        mLl_photo = findViewById(R.id.ll_photo);
        // Each switch reloads the whole list from the device instead of filtering the loaded one,
        // because photos and videos are built by separate branches of initAllList.
        mLl_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPhoto = true;
                initAllList(isPhoto);
            }
        });
        button_movie = findViewById(R.id.button_movie);
        mLl_video = findViewById(R.id.ll_video);
        mLl_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPhoto = false;
                initAllList(isPhoto);
            }
        });
        mTabLayout = findViewById(R.id.tab_layout);
        // Tab positions 0, 1 and 2 map to time, size and name sorting in onTabSelected.
        mTabLayout.addTab(mTabLayout.newTab().setText(sTitle[0]));
        mTabLayout.addTab(mTabLayout.newTab().setText(sTitle[1]));
        mTabLayout.addTab(mTabLayout.newTab().setText(sTitle[2]));
        // Sorts the loaded list in place. The list is the same object the adapter was built with,
        // so setData plus notifyDataSetChanged is enough to redraw it. Before the first load
        // finishes, mListData is null and tab taps do nothing.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                final int position = tab.getPosition();

                if (mListData != null) {
                    for (ListItem listItem : mListData) {
                        Logger.i("listItem", "------listItem-11---" + listItem.getName()
                                + "---" + listItem.getSize());
                    }
                    // Each branch sorts by one comparator; for example, tapping the name tab gives
                    // position 2 and NameComparator. A new load is sorted by time again, whatever
                    // tab is selected.
                    if (position == 0) {
                        Collections.sort(mListData, new TimeComparator());
                        mVideo_adpater.setData(mListData);
                        mVideo_adpater.notifyDataSetChanged();
                        for (ListItem listItem : mListData) {
                            Logger.i("listItem", "\n------listItem-22---" + listItem.getName() +
                                    "--Size--" +
                                    listItem.getSize() + "--getTime--" + listItem.getTime());
                        }
                    } else if (position == 1) {
                        Collections.sort(mListData, new SizeComparator());
                        mVideo_adpater.setData(mListData);
                        mVideo_adpater.notifyDataSetChanged();
                        for (ListItem listItem : mListData) {
                            Logger.i("listItem", "\n------listItem-22---" + listItem.getName() +
                                    "--Size--" +
                                    listItem.getSize() + "--getTime--" + listItem.getTime
                                    ());
                        }
                    } else if (position == 2) {
                        Collections.sort(mListData, new NameComparator());
                        mVideo_adpater.setData(mListData);
                        mVideo_adpater.notifyDataSetChanged();
                        for (ListItem listItem : mListData) {
                            Logger.i("listItem", "\n------listItem-22---" + listItem.getName() +
                                    "--Size--" +
                                    listItem.getSize() + "--getTime--" + listItem.getTime
                                    ());
                        }
                    }
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Registered here and unregistered in onDestroy, so the receiver lives for the whole
        // activity.
        ListenerInternet();

    }

    /**
     * Posts to the UI thread so it can be called from worker threads. With true, it shows a
     * non-cancelable warning whose both buttons leave for MainvActivity and finish this activity;
     * with false, it clears the flag and cancels mDialog.
     */
    private void setProcessing(final boolean show) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (show) {
                    // A second call while the warning is up does nothing, and so does a call after
                    // finish has begun, when showing a dialog would fail.
                    if (!isProcessing) {
                        if (!isFinishing()) {
                            isProcessing = true;
                            // Both buttons share this intent, so either one leads to the same
                            // screen.
                            final Intent intent = new Intent(ListActivity.this, MainvActivity
                                    .class);
                            mWarningDialog = new SettingDialog(ListActivity.this, new SettingDialog
                                    .MyListener() {
                                @Override
                                public void onClick(View view) {
                                    switch (view.getId()) {
                                        case R.id.save:
                                            mWarningDialog.cancel();
                                            startActivity(intent);
                                            finish();
                                            break;
                                        case R.id.close:
                                            mWarningDialog.cancel();
                                            startActivity(intent);
                                            finish();
                                            break;
                                    }
                                }
                            });
                            mWarningDialog.Show();
                            mWarningDialog.msg(R.string.Warning, R.string.Init_Fail);
                            mWarningDialog.setBG();
                            // Back and outside taps cannot close it, so the user has to go through
                            // one of the two buttons.
                            mWarningDialog.setCancelable(false);
                        }
                    }
                } else {
                    isProcessing = false;
                    mDialog.cancel();
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Watches Wi-Fi state, network state and connectivity changes; only the connectivity action
     * drives the error dialog in the receiver.
     */
    private void ListenerInternet() {
        // The flag is set before registering, so a repeat call never registers a second receiver.
        if (!mReceiverTag) {
            mReceiverTag = true;
            mNetReceiver = new NetworkConnectChangedReceiver();

            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(mNetReceiver, filter);
        }

    }

    /**
     * Its callback handles nothing; it is handed to the NVTKitModel constructor and later cleared
     * in onDestroy.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            return false;
        }
    });

    /**
     * Runs the heartbeat off the UI thread, because it is a network call, and then switches back
     * to the UI thread for either outcome.
     */
    @Override
    protected void onResume() {
        super.onResume();

        new Thread(new Runnable() {
            @Override
            public void run() {

                // A null reply counts as no response: the spinner is hidden and the blocking
                // warning is shown instead of a list.
                String socBeat = NVTKitModel.devHeartBeat();
                if (socBeat == null) {
                    Log.e(TAG, "heartbeat no response");
                    Log.e(TAG, Util.device_ip);
                    ListActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setLoading(false);
                            setProcessing(true);
                        }
                    });
                } else {
                    ListActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Creates the model with this activity and handler and resets its
                            // Wi-Fi event listener before each reload.
                            new NVTKitModel(ListActivity.this, mHandler);
                            NVTKitModel.resetWifiEventListener();
                            // Reloads the list that was shown last, so a deletion done on the
                            // device or a return from another screen is reflected.
                            initAllList(isPhoto);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Unless the network error dialog has been shown, a worker thread sends changeMode(1) and the
     * command Util.Set_cmd builds from "8010" and "0"; the rest of the teardown runs at once
     * without waiting for it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        new Thread(new Runnable() {
            @Override
            public void run() {
                // After a network loss these commands are skipped, as the device is not reachable
                // then.
                if (!disconnect) {
                    NVTKitModel.changeMode(1);
                    String pmCmd = Util.Set_cmd("8010", "0");
                    Logger.i("record", "------------command------------" + NVTKitModel
                            .customFunctionForCommand(pmCmd));
                }
            }
        }).start();

        // The receiver was registered in onCreate, so it is unregistered here to pair with it.
        if (mNetReceiver != null) {
            unregisterReceiver(mNetReceiver);
        }
        if (mErorrDialog != null) {
            mErorrDialog.cancel();
            mErorrDialog = null;
        }

        // Clears pending messages and drops the handler so nothing runs against this activity
        // after it is gone.
        if (mHandler != null) {
            mHandler.removeMessages(STOPINTERACTION);
            mHandler = null;
        }
    }

    /**
     * Loads either the photo list or the video list on a worker thread and hands the result to the
     * UI thread. Files go to the photo list when Util.isContainExactWord(name, "JPG") holds and to
     * the video list otherwise, so every returned file lands in exactly one of the two lists.
     */
    private void initAllList(final boolean isPhoto) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Sets the device mode before asking for the list; each load does this again.
                NVTKitModel.changeMode(2);
                final ParseResult fileList = NVTKitModel.getFileList();
                // The list is built here and becomes the field on the UI thread, together with its
                // adapter, so tab sorting only ever sees a loaded list that has its adapter.
                final ArrayList<ListItem> items = new ArrayList<ListItem>();
                Logger.i("getFileList", fileList + "---" + (fileList != null ? fileList.getFileItemList() : null));
                List<String> mList = new ArrayList<String>();

                // A null result or a null item list leaves items empty, so the grid is cleared
                // rather than keeping the old list.
                if ((fileList != null) && (fileList.getFileItemList() != null)) {
                    for (int i = 0; i < fileList.getFileItemList().size(); i++) {
                        Logger.i("getFileList", "" + fileList.getFileItemList().get(i).FPATH);

                        // The isPhoto parameter, not the field, picks the branch, so a load keeps
                        // its choice even if the field changes while it runs.
                        if (isPhoto) {
                            ListItem listItem = new ListItem();
                            if (Util.isContainExactWord(fileList.getFileItemList().get(i).NAME,
                                    "JPG")) {
                                String url1 = fileList.getFileItemList().get(i).FPATH.replace("A:",
                                        "http://" + Util.getDeciceIP());
                                String url2 = url1.replace("\\", "/");
                                Logger.i("getFileList", "--url1--" + url1 + "----url2----" + url2);
                                listItem.setUrl(url2);
                                listItem.setName(fileList.getFileItemList().get(i).NAME);
                                listItem.setFpath(fileList.getFileItemList().get(i).FPATH);
                                listItem.setTime(fileList.getFileItemList().get(i).TIME);
                                listItem.setSize(fileList.getFileItemList().get(i).SIZE);
                                Logger.i("listItem", "------.get(i).SIZE----" + fileList
                                        .getFileItemList().get(i).SIZE);
                                items.add(listItem);
                            }
                        } else {
                            ListItem listItem = new ListItem();
                            if (!Util.isContainExactWord(fileList.getFileItemList().get(i).NAME,
                                    "JPG")) {
                                String url1 = fileList.getFileItemList().get(i).FPATH.replace("A:",
                                        "http://" + Util.getDeciceIP());
                                String url2 = url1.replace("\\", "/");
                                Logger.i("getFileList", "--url1--" + url1 + "----url2----" + url2);
                                listItem.setUrl(url2);
                                // Names whose URL contains "PARK", "EMR" or "RO" are gathered and
                                // passed to ListItem.setmList after each match, so the static list
                                // grows within one load.
                                if (url2.contains("PARK") || url2.contains("EMR") ||
                                        url2.contains("RO")) {
                                    mList.add(fileList.getFileItemList().get(i).NAME);
                                    ListItem.setmList(mList);
                                }

                                listItem.setName(fileList.getFileItemList().get(i).NAME);
                                listItem.setFpath(fileList.getFileItemList().get(i).FPATH);
                                listItem.setTime(fileList.getFileItemList().get(i).TIME);
                                listItem.setSize(fileList.getFileItemList().get(i).SIZE);
                                items.add(listItem);
                            }
                        }
                    }
                }
                // Every load starts sorted by time, matching the first tab.
                Collections.sort(items, new TimeComparator());
                ListActivity.this.runOnUiThread(new Runnable() {
                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void run() {
                        setLoading(false);
                        // The selected switch is drawn fully opaque and the other one dimmed to
                        // alpha 100 of 255.
                        if (isPhoto) {
                            button_photo.getBackground().setAlpha(255);
                            button_movie.getBackground().setAlpha(100);
                        } else {
                            button_photo.getBackground().setAlpha(100);
                            button_movie.getBackground().setAlpha(255);
                        }
                        // Field, adapter and click handler are all set here on the UI thread from
                        // the same list, so no other UI code sees a list without its adapter.
                        mListData = items;
                        mVideo_adpater = new Video_Adpater(ListActivity.this, items);
                        mListView.setAdapter(mVideo_adpater);
                        // Each tap opens a dialog that depends on which list is shown: photos get
                        // download, cancel and delete; videos get delete, play, cancel and
                        // download.
                        mVideo_adpater.setOnItemOclickListener(new Video_Adpater.onItemClickListener() {
                            @Override
                            public void onItemlick(int position) {
                                // Reads from the list the adapter was built with, so position
                                // indexes the same order the grid shows, including after a tab
                                // sort.
                                final ListItem item = items.get(position);
                                Log.e(TAG, "seName : " + item.getName());
                                Log.e(TAG, "setUrl : " + item.getUrl());
                                Log.e(TAG, "setFpath : " + item.getFpath());
                                Log.e(TAG, "setTime : " + item.getTime());
                                if (isPhoto) {
                                    mDialog = new MyDialog(ListActivity.this, new MyDialog
                                            .MyListener() {
                                        @Override
                                        public void onClick(View view) {
                                            switch (view.getId()) {
                                                case R.id.msg_text1:
                                                    // Both branches start the same download; the photo
                                                    // list only ever holds names that match "JPG", so
                                                    // the first branch is the one taken.
                                                    if (Util.isContainExactWord(item.getName(),
                                                            "JPG")) {
                                                        downloadTask = new DownloadFileFromURL();
                                                        downloadTask.execute(item.getUrl()
                                                                , item.getName());
                                                        isDownload = true;
                                                    } else {
                                                        isDownload = true;
                                                        downloadTask = new DownloadFileFromURL();
                                                        downloadTask.execute(item.getUrl()
                                                                , item.getName());
                                                    }
                                                    mDialog.dismiss();
                                                    break;
                                                case R.id.msg_text2:
                                                    mDialog.dismiss();
                                                    break;
                                                case R.id.msg_text3:
                                                    // Deleting asks for confirmation in a SettingDialog
                                                    // first; the choice dialog closes right after the
                                                    // prompt is shown.
                                                    mEdDialog = new SettingDialog(ListActivity
                                                            .this, new SettingDialog.MyListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            switch (view.getId()) {
                                                                case R.id.save:
                                                                    final String cameraPath = item
                                                                            .getFpath();
                                                                    Logger.i("encodedurl", "------"
                                                                            + cameraPath);
                                                                    // Paths containing "PARK" or "EMR" are not deleted;
                                                                    // the user gets a toast instead.
                                                                    if (!cameraPath.contains("PARK") &&
                                                                            !cameraPath.contains("EMR")) {
                                                                        Logger.i("encodedurl",
                                                                                "-----2222-");
                                                                        new Thread(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                String encodedUrl =
                                                                                        null;

                                                                                try {
                                                                                    // Encodes the device path so it can be passed in a
                                                                                    // URL; ISO-8859-1 is a charset every Java platform
                                                                                    // must support, so the catch is not reached.
                                                                                    encodedUrl =
                                                                                            URLEncoder.encode
                                                                                                    (cameraPath, "ISO" +
                                                                                                            "-8859-1");
                                                                                } catch
                                                                                (UnsupportedEncodingException
                                                                                         e) {
                                                                                    e
                                                                                            .printStackTrace();
                                                                                }

                                                                                Logger.i
                                                                                        ("encodedurl",
                                                                                                "------" + encodedUrl);

                                                                                // Runs on the worker thread because it is a network
                                                                                // request; the list is changed only after it
                                                                                // returns.
                                                                                NVTKitModel
                                                                                        .delFileFromUrl(encodedUrl);
                                                                                runOnUiThread
                                                                                        (new
                                                                                                 Runnable() {
                                                                                                     @Override
                                                                                                     public
                                                                                                     void run() {
                                                                                                         // Removes the row at the position captured when the
                                                                                                         // item was tapped, on the UI thread.
                                                                                                         mVideo_adpater.removeItem(position);
                                                                                                         mVideo_adpater.notifyDataSetChanged();
                                                                                                     }
                                                                                                 });
                                                                            }
                                                                        }).start();
                                                                    } else {
                                                                        Logger.i("encodedurl",
                                                                                "-----11111-");
                                                                        Toast.makeText(Util.getContext(), Util.getString(R.string.Lock_file), Toast.LENGTH_LONG).show
                                                                                ();
                                                                    }
                                                                    // The prompt closes at once on either path, before
                                                                    // the worker thread's delete finishes.
                                                                    mEdDialog.Dismiss();
                                                                    break;
                                                                case R.id.close:
                                                                    mEdDialog.Dismiss();
                                                                    break;
                                                                default:
                                                                    break;
                                                            }
                                                        }
                                                    });
                                                    mEdDialog.Show();
                                                    mEdDialog.msg(R.string.prompt, R.string
                                                            .Delete_file);
                                                    mDialog.dismiss();
                                                    break;
                                            }
                                        }
                                    }, R.style.AlertDialogStyle);
                                    mDialog.show();
                                    mDialog.setGone();
                                    mDialog.msg(R.string.Download, R.string.Cancel, R.string
                                            .Delete);
                                    // A transparent window background and centered gravity let the
                                    // dialog's own layout show as drawn.
                                    Window window = mDialog.getWindow();
                                    window.getDecorView().setBackgroundColor(0);
                                    window.setGravity(Gravity.CENTER);
                                } else {
                                    // Video dialog: msg_text deletes, msg_text1 plays, msg_text2
                                    // cancels and msg_text3 downloads.
                                    mDialog = new MyDialog(ListActivity.this, new MyDialog
                                            .MyListener() {
                                        @Override
                                        public void onClick(View view) {
                                            switch (view.getId()) {
                                                // Same confirm-then-delete flow as for photos, with
                                                // the video prompt text.
                                                case R.id.msg_text:
                                                    mEdDialog = new SettingDialog(ListActivity
                                                            .this, new SettingDialog.MyListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            switch (v.getId()) {
                                                                case R.id.save:
                                                                    final String cameraPath = item
                                                                            .getFpath();
                                                                    Logger.i("encodedurl", "------"
                                                                            + cameraPath);
                                                                    // Same lock rule as the photo delete: paths with
                                                                    // "PARK" or "EMR" are refused.
                                                                    if (!cameraPath.contains("PARK") &&
                                                                            !cameraPath.contains("EMR")) {
                                                                        Logger.i("encodedurl",
                                                                                "-----2222-");
                                                                        new Thread(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                String encodedUrl =
                                                                                        null;
                                                                                try {
                                                                                    encodedUrl =
                                                                                            URLEncoder.encode
                                                                                                    (cameraPath, "ISO" +
                                                                                                            "-8859-1");
                                                                                } catch
                                                                                (UnsupportedEncodingException
                                                                                         e) {
                                                                                    e
                                                                                            .printStackTrace();
                                                                                }
                                                                                Logger.i
                                                                                        ("encodedurl",
                                                                                                "------" + encodedUrl);
                                                                                NVTKitModel
                                                                                        .delFileFromUrl(encodedUrl);
                                                                                runOnUiThread
                                                                                        (new
                                                                                                 Runnable()

                                                                                                 {
                                                                                                     @Override
                                                                                                     public
                                                                                                     void run() {
                                                                                                         mVideo_adpater.removeItem(position);
                                                                                                         mVideo_adpater.notifyDataSetChanged();
                                                                                                     }
                                                                                                 });
                                                                            }
                                                                        }).start();
                                                                    } else {
                                                                        Logger.i("encodedurl",
                                                                                "-----11111-");
                                                                        Toast.makeText(Util.getContext(), Util.getString(R.string.Lock_file), Toast.LENGTH_LONG).show
                                                                                ();
                                                                    }
                                                                    mEdDialog.Dismiss();
                                                                    break;
                                                                case R.id.close:
                                                                    mEdDialog.Dismiss();
                                                                    break;
                                                                default:
                                                                    break;
                                                            }
                                                        }
                                                    });
                                                    mEdDialog.Show();
                                                    mEdDialog
                                                            .msg(R.string.delete_video, R.string
                                                                    .delete_content);
                                                    mDialog.dismiss();
                                                    break;
                                                // A name matching "JPG" opens GalleryActivity with
                                                // name, URL and position; any other file goes to the
                                                // player after the GPS step.
                                                case R.id.msg_text1:
                                                    if (Util.isContainExactWord(item.getName
                                                            (), "JPG")) {
                                                        Intent intent = new Intent(ListActivity
                                                                .this, GalleryActivity.class);
                                                        Bundle bundle = new Bundle();
                                                        bundle.putString("name", item.getName
                                                                ());
                                                        bundle.putString("url", item.getUrl());
                                                        bundle.putInt("position", position);
                                                        intent.putExtras(bundle);
                                                        startActivity(intent);
                                                    } else {
                                                        // The player starts on the UI thread once the GPS file
                                                        // has been saved or has failed; the tap does not wait.
                                                        final Runnable play = new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                Intent intent = new Intent(ListActivity
                                                                        .this, VideoLivePlay.class);
                                                                Bundle bundle = new Bundle();
                                                                bundle.putString("url", item.getUrl());
                                                                bundle.putString("name", item.getName
                                                                        ());
                                                                bundle.putString("stream", "stream");
                                                                intent.putExtras(bundle);
                                                                startActivity(intent);
                                                            }
                                                        };
                                                        // Local file that caches the video's GPS track,
                                                        // named after the video.
                                                        String path = Util.gps_list_path + "/" + item
                                                                .getName();
                                                        File file = new File(path);
                                                        // A name that would resolve outside the GPS folder,
                                                        // such as one with "../", skips the fetch and plays
                                                        // at once; so does an already cached file.
                                                        if (!isInFolder(Util.gps_list_path, item.getName())) {
                                                            Log.e(TAG, "Invalid GPS file name.");
                                                            play.run();
                                                        } else if (file.exists()) {
                                                            Log.e(TAG, "GPSFile exist, passing.");
                                                            play.run();
                                                        } else {
                                                            // The GPS fetch is a network call, so it runs on its
                                                            // own thread; play is posted afterwards whatever
                                                            // status came back.
                                                            Thread th = new Thread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    NVTKitGPSFile gpsFile =
                                                                            NVTKitModel.GetGpsFile
                                                                                    (item.getUrl
                                                                                            ());
                                                                    // Only status "0" saves a file; the listed error
                                                                    // codes are logged, and any other status falls
                                                                    // through to playback without a log.
                                                                    switch (gpsFile.getStatus()) {
                                                                        case "0":
                                                                            // Saves the track and reads it back from the same
                                                                            // path, then logs each point's latitude and
                                                                            // longitude as a check.
                                                                            NVTKitModel.saveGPSFile
                                                                                    (gpsFile,
                                                                                            Util
                                                                                                    .gps_list_path + "/" + item.getName());

                                                                            NVTKitGPSFile savedFile = NVTKitModel
                                                                                    .loadGPSFile(Util.gps_list_path + "/" + item
                                                                                            .getName());
                                                                            Log.e(TAG, "NVTKitGPSFile = " +
                                                                                    savedFile.getStatus() + " " +
                                                                                    savedFile.getGPSFormat());

                                                                            ArrayList<NVTKitGPS> list =
                                                                                    savedFile
                                                                                            .getGPSDataList();
                                                                            for (int i = 0; i < list.size(); i++) {
                                                                                Log.e(TAG,
                                                                                        "list = " + savedFile.qryGPSFromGPSDataList(i).lat + " " + savedFile
                                                                                                .qryGPSFromGPSDataList(i).lng);
                                                                            }

                                                                            break;
                                                                        case "-13":
                                                                            Log.e(TAG,
                                                                                    "This video not has gps info.");
                                                                            break;
                                                                        case "-3":
                                                                            Log.e(TAG,
                                                                                    "Must in PlayBack Mode");
                                                                            break;
                                                                        case "-5":
                                                                            Log.e(TAG,
                                                                                    "Parsing Fail.");
                                                                            break;
                                                                        case "-256":
                                                                            Log.e(TAG, "No command");
                                                                            break;
                                                                    }
                                                                    // Posted to the UI thread because it starts an
                                                                    // activity; it runs after every status, so playback
                                                                    // never waits on a valid track.
                                                                    runOnUiThread(play);
                                                                }
                                                            });

                                                            th.start();
                                                        }
                                                    }
                                                    mDialog.dismiss();
                                                    break;
                                                case R.id.msg_text2:
                                                    mDialog.dismiss();
                                                    break;
                                                case R.id.msg_text3:
                                                    // For a video, the GPS file is fetched first, with
                                                    // the same checks as before playing, and then the
                                                    // download starts on the UI thread.
                                                    if (Util.isContainExactWord(item.getName
                                                            (), "JPG")) {
                                                        downloadTask = new DownloadFileFromURL();
                                                        isDownload = true;
                                                        downloadTask.execute(item.getUrl()
                                                                , item.getName());
                                                    } else {
                                                        //wait for GPS list downloading: the download starts on the
                                                        // UI thread once the GPS fetch ends; the tap does not wait.
                                                        final Runnable download = new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                downloadTask = new DownloadFileFromURL();
                                                                isDownload = true;
                                                                downloadTask.execute(item.getUrl()
                                                                        , item.getName());
                                                            }
                                                        };
                                                        // Same cache path and folder check as the play
                                                        // branch: an invalid name or an existing file starts
                                                        // the download at once.
                                                        String path = Util.gps_list_path + "/" + item
                                                                .getName();
                                                        File file = new File(path);
                                                        if (!isInFolder(Util.gps_list_path, item.getName())) {
                                                            Log.e(TAG, "Invalid GPS file name.");
                                                            download.run();
                                                        } else if (file.exists()) {
                                                            Log.e(TAG, "GPSFile exist, passing.");
                                                            download.run();
                                                        } else {
                                                            Thread th = new Thread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    NVTKitGPSFile gpsFile =
                                                                            NVTKitModel.GetGpsFile
                                                                                    (item.getUrl
                                                                                            ());
                                                                    // Same status handling as the play branch; the
                                                                    // download is posted on every status.
                                                                    switch (gpsFile.getStatus()) {
                                                                        case "0":
                                                                            NVTKitModel.saveGPSFile
                                                                                    (gpsFile,
                                                                                            Util
                                                                                                    .gps_list_path + "/" + item.getName());

                                                                            NVTKitGPSFile savedFile = NVTKitModel
                                                                                    .loadGPSFile(Util.gps_list_path + "/" + item
                                                                                            .getName());
                                                                            Log.e(TAG, "NVTKitGPSFile = " +
                                                                                    savedFile.getStatus() + " " +
                                                                                    savedFile.getGPSFormat());

                                                                            ArrayList<NVTKitGPS> list =
                                                                                    savedFile
                                                                                            .getGPSDataList();
                                                                            for (int i = 0; i < list.size(); i++) {
                                                                                Log.e(TAG,
                                                                                        "list = " + savedFile.qryGPSFromGPSDataList(i).lat + " " + savedFile
                                                                                                .qryGPSFromGPSDataList(i).lng);
                                                                            }
                                                                            break;
                                                                        case "-13":
                                                                            Log.e(TAG,
                                                                                    "This video not has gps info.");
                                                                            break;
                                                                        case "-3":
                                                                            Log.e(TAG,
                                                                                    "Must in PlayBack Mode");
                                                                            break;
                                                                        case "-5":
                                                                            Log.e(TAG,
                                                                                    "Parsing Fail.");
                                                                            break;
                                                                        case "-256":
                                                                            Log.e(TAG, "No command");
                                                                            break;
                                                                    }
                                                                    // AsyncTask.execute has to be called on the UI
                                                                    // thread, which is why the download is posted there
                                                                    // instead of run on this thread.
                                                                    runOnUiThread(download);
                                                                }
                                                            });
                                                            th.start();
                                                        }
                                                    }
                                                    mDialog.dismiss();
                                                    break;
                                            }
                                        }
                                    }, R.style.AlertDialogStyle);
                                    // The delete label is set through setSharemsg and the other
                                    // three labels through msg, in the order play, cancel,
                                    // download.
                                    mDialog.show();
                                    mDialog.setSharemsg(R.string.Delete);
                                    mDialog.msg(R.string.Play, R.string.Cancel, R.string.Download);
                                    mDialog.getWindow().setGravity(Gravity.CENTER);
                                }
                            }

                            // Unused second callback of the adapter's listener interface.
                            @Override
                            public void click(int position) {
                            }
                        });

                    }
                });

            }
        }).start();

    }

    /**
     * Showing Dialog
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        // Called by showDialog only the first time per id; later showDialog calls reuse this
        // dialog, so its listener reads the downloadTask field at click time.
        switch (id) {
            case progress_bar_type: // we set this to 0
                mProgressDialog = new DowProgressDialog(this);
                mProgressDialog.setCancelable(false);
                mProgressDialog.Show();
                mProgressDialog.setDownloadListener(new DowProgressDialog.DownloadListener() {
                    @Override
                    public void DowOnClick(View view) {
                        // Cancelling makes the loop in doInBackground stop; onPostExecute is then
                        // skipped, so the dialog is dismissed here instead.
                        downloadTask.cancel(true);
                        mProgressDialog.dismiss();
                    }
                });

                return mProgressDialog;
            default:
                return null;
        }
    }


    /**
     * Message code removed from the handler in onDestroy.
     */
    public static int STOPINTERACTION = 121;
    /**
     * Written by the receiver with the current SSID, without its surrounding quotes.
     */
    static private String wifi_ssid;
    private static WifiManager manager;

    /**
     * Shows or hides the list spinner; callers that may run on a worker thread post to the UI
     * thread before calling it.
     */
    private void setLoading(boolean isLoading) {
        if (isLoading) {
            mProgressBar.setVisibility(View.VISIBLE);

        } else {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the network error dialog and marks the activity as disconnected. Its button opens
     * MainvActivity with a "Format" extra and finishes this activity.
     */
    public void mErorrDialog() {

        // Clearing power_off here as well as in the receiver keeps the dialog from being built
        // twice.
        power_off = false;
        disconnect = true;
        mErorrDialog = new MyProgressDialog(ListActivity.this);
        // The dialog is shown only while the activity is not finishing, but its setup below still
        // runs on the built dialog.
        if (!isFinishing()) {
            mErorrDialog.Show();
        }
        mErorrDialog.setCancelable(true);
        mErorrDialog.msg(R.string.wifi_erorr, R.string.wifi_erorr_msg);
        mErorrDialog.Icon_Show();
        mErorrDialog.getWindow().getDecorView().setBackgroundColor(0);
        mErorrDialog.setMyListener(new MyProgressDialog.MyListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.prog_butt:
                        mErorrDialog.dismiss();
                        mErorrDialog.cancel();
                        Intent intent = new Intent(ListActivity.this, MainvActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("Format", "Format");
                        intent.putExtras(bundle);
                        ListActivity.this.startActivity(intent);
                        ListActivity.this.finish();
                        break;
                }
            }
        });

    }

    private void writeHashMap(final String value) {
    }

    /**
     * Tells whether base + "/" + name resolves inside base once both are made canonical. For base
     * "/data/gps", the name "a.MP4" gives "/data/gps/a.MP4" and passes, while "../x" gives
     * "/data/x" and fails.
     */
    private static boolean isInFolder(String base, String name) {
        try {
            // A canonical path has no trailing separator, so one is added below; without it
            // "/data/gps2/x" would pass as inside "/data/gps".
            String dir = new File(base + "/").getCanonicalPath();
            String target = new File(base + "/" + name).getCanonicalPath();
            if (!dir.endsWith(File.separator)) {
                dir = dir + File.separator;
            }
            // An empty name resolves to base itself, which lacks the added separator, so it
            // returns false.
            return target.startsWith(dir);
        } catch (IOException e) {
            // Any path that cannot be resolved counts as outside, so callers skip the file.
            return false;
        }
    }

    /**
     * Inner class so it can read and set the activity's flags and open the error dialog.
     */
    public class NetworkConnectChangedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the connectivity action checks for a missing network; Wi-Fi state actions go on
            // to the SSID read alone.
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager connectivityManager = (ConnectivityManager)
                        context.getSystemService(Context.CONNECTIVITY_SERVICE);

                NetworkInfo wifiNetworkInfo = connectivityManager == null ? null :
                        connectivityManager.getActiveNetworkInfo();
                // No active network at all counts as a lost connection.
                if (wifiNetworkInfo == null) {
                    Logger.i("mSetting_result", "---------mErorrDialog---------55555555555555");
                    // Cleared before the call so a burst of broadcasts opens only one dialog.
                    if (power_off) {
                        power_off = false;
                        mErorrDialog();
                    }
                }
            }
            // Runs for every action received, not only connectivity changes.
            manager = (WifiManager) (getApplicationContext().getSystemService(Context
                    .WIFI_SERVICE));
            // The platform reports the SSID in double quotes, so they are removed.
            wifi_ssid = manager.getConnectionInfo().getSSID().replace("\"",
                    "");

            // Logs the Wi-Fi state and the network info carried by the connectivity broadcast,
            // when there is one.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent
                    .getAction())) {
                NetworkInfo aNetworkInfo = intent
                        .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (aNetworkInfo != null) {
                    int wifiState = manager.getWifiState();
                    String infoName = aNetworkInfo.getExtraInfo();
                    NetworkInfo.State infoState = aNetworkInfo.getState();
                    String stateName = infoState.name();
                    Logger.i("manager", "getParcelableExtra--------------" + wifiState);
                    Logger.i("manager", "getParcelableExtra--------------" + infoName);
                    Logger.i("manager", "getParcelableExtra--------------" + infoState + "----" +
                            stateName);

                }
            }
        }
    }

    /**
     * Downloads one file over HTTP into the photo, video or movie folder, resuming from the bytes
     * already on disk. It is started with two strings, the URL and the file name, and reports
     * progress as a whole-number percent.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {
        private String fileName;

        /**
         * Before starting background thread
         * Show Progress Bar Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Uses the managed dialog id, so onCreateDialog builds the progress dialog only on the
            // first download.
            showDialog(progress_bar_type);
        }

        /**
         * Deletes the local copy from the photo or movie folder, chosen by the same "JPG" rule,
         * only when the name resolves inside that folder and the file exists.
         */
        public void deleteFile() {
            if (Util.isContainExactWord(fileName, "JPG")) {
                File file = new File(Util.local_photo_path + "/" + fileName);
                if (isInFolder(Util.local_photo_path, fileName) && file.exists()) {
                    file.delete();
                }
            } else {
                File file = new File(Util.local_movie_path + "/" + fileName);
                if (isInFolder(Util.local_movie_path, fileName) && file.exists()) {
                    file.delete();
                }
            }
        }

        /**
         * Downloading file in background thread
         */
        @Override
        protected String doInBackground(String... f_url) {
            // Returns null on success or the exception's message on any failure; onPostExecute
            // picks its toast from that.
            int count;
            try {
                // The name is kept in a field so deleteFile can later find the same local file.
                this.fileName = f_url[1];
                URL url = new URL(f_url[0]);
                String path;
                String folder;
                URLConnection conection = url.openConnection();
                // A "JPG" name goes to the photo folder; any other file goes to the video folder
                // when its URL contains "VIDEO", or else to the movie folder.
                if (Util.isContainExactWord(fileName, "JPG")) {
                    folder = Util.local_photo_path;
                } else {
                    Logger.i("getResources", "---doInBackground-----" + url);
                    if (url.toString().contains("VIDEO")) {
                        folder = Util.local_video_path;
                    } else {
                        folder = Util.local_movie_path;
                    }
                }
                // A name resolving outside the chosen folder ends the task through the catch
                // below, before any file is opened.
                if (!isInFolder(folder, fileName)) {
                    throw new IOException("Invalid file name: " + fileName);
                }
                path = folder + "/" + fileName;
                File file = new File(path);
                // Opened in append mode so a partial file left by an earlier attempt is continued,
                // not overwritten.
                OutputStream output = new FileOutputStream(path, true);
                // Asks the server for the bytes from the local length on; with no local file the
                // length is 0 and the request covers the whole file.
                conection.setRequestProperty("Range", "bytes=" + (file.length()) + "-");
                conection.connect();
                int lenghtOfFile = conection.getContentLength();
                InputStream input = new BufferedInputStream(conection.getInputStream());
                byte data[] = new byte[1024];
                long total = file.length();
                int lastPublish = 0;
                // Total expected size: the content length of the ranged reply plus what is already
                // on disk. For example, 500 bytes on disk and a 1500-byte reply give 2000.
                long whole = lenghtOfFile + file.length();
                // Checks for cancel before each read, so a cancel ends the loop after the current
                // 1 KB chunk.
                while (!isCancelled() && (count = input.read(data)) != -1) {
                    total += count;
                    // Percent of the whole file; with the numbers above, the first 1024-byte read
                    // makes total 1524 and the percent 76.
                    publishProgress("" + (int) ((total * 100) / whole));
                    output.write(data, 0, count);

                    // Publishing happens for every chunk, but this log line is written only when
                    // the whole percent goes up.
                    if (lastPublish < ((total * 100) / whole)) {
                        lastPublish = (int) ((total * 100) / whole);
                        Log.e("progress", "" + lastPublish);
                    }
                }

                // Streams are closed only on the normal path; a cancel also reaches here, since
                // the loop just stops.
                output.flush();
                output.close();
                input.close();
            } catch (Exception e) {
                Log.e("Error: ", "" + e.getMessage());
                // A null message becomes the text "null", which is not null, so onPostExecute
                // still shows the failure toast.
                return "" + e.getMessage();
            }
            return null;
        }

        /**
         * Runs on the UI thread with the string made in doInBackground and feeds it to the dialog
         * as a number.
         */
        @Override
        protected void onProgressUpdate(String... progress) {
            mProgressDialog.Progress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String file_url) {
            // Runs after a normal finish or a caught exception (its message in file_url), but not
            // after cancel. In both cases it closes the dialog and clears isDownload.
            dismissDialog(progress_bar_type);
            Log.e("onPostExecute", "onPostExecute");
            isDownload = false;
            // A null result, meaning success, picks the first message; any returned text picks the
            // second.
            Toast.makeText(ListActivity.this, file_url == null ? "\u89c6\u9891\u5df2\u4e0b\u8f7d" : "\u4e0b\u8f7d\u5931\u8d25", Toast.LENGTH_LONG).show();
        }
    }
}
