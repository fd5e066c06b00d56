/*
 * Shows locally stored videos or photos from one of two folders in a three-column grid. The user
 * can re-sort them by time, size or name, and each item opens a dialog to view or play, share, or
 * delete the file. onResume picks the mode from the launching intent and calls initAllList, which
 * rebuilds the list with the recursive getFile scan, sorts it by time and attaches a new adapter;
 * the photo and video buttons call initAllList too. The tab listener, the item dialog and the
 * adapter all act on one list object, so sorting it or removing from it changes what the grid
 * shows. Playing a video that has a same-named file in the GPS list folder goes through
 * Confdialog, which may open the map screen instead.
 */
package com.tortetec.example;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cpwb.qz.R;
import com.tortetec.activity.BaseActivity;
import com.tortetec.activity.VideoLivePlay;
import com.tortetec.album.ListItem;
import com.tortetec.cpwb.Logger;
import com.tortetec.cpwb.MyDialog;
import com.tortetec.cpwb.SettingDialog;
import com.tortetec.cpwb.Utils.NameComparator;
import com.tortetec.cpwb.Utils.SizeComparator;
import com.tortetec.cpwb.Utils.TimeComparator;
import com.tortetec.cpwb.Video_Adpater;
import com.tortetec.util.Util;

import gdut.bsx.share2.FileUtil;
import gdut.bsx.share2.Share2;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;

public class LocalFileActivity extends BaseActivity {
    private static final String TAG = "LocalFileActivity";
    public static int STOPINTERACTION = 0x79;
    /**
     * Order matters: onCreate adds the tabs in this array's order, and the tab listener maps
     * position 0 to time, 1 to size and 2 to name.
     */
    public static final String[] sTitle = new String[] {
            Util.getString(R.string.time),
            Util.getString(R.string.size),
            Util.getString(R.string.name)
    };
    ImageView button_photo;
    ImageView button_movie;
    private LinearLayout mLl_video, mLl_photo;
    private TextView mText_movie, mText_photo;
    /**
     * Chooses the source folder and the dialog labels; onResume and the two mode buttons set it
     * before each initAllList call.
     */
    private boolean isPhoto = false;
    private Video_Adpater mVideo_adpater;
    private MyDialog mDialog;
    private SettingDialog mEdDialog, mSwDialog;
    /**
     * Null until the first initAllList runs; after that it is the same object as Data, and the tab
     * listener sorts it in place.
     */
    private ArrayList<ListItem> mListData;
    private TextView mFile_title;
    private String device_mac;
    boolean isDevConnected = true;
    /**
     * Reused scan buffer: initAllList clears it and getFile fills it, including entries found in
     * subfolders.
     */
    private ArrayList<ListItem> Data = new ArrayList<ListItem>();
    private TabLayout mTabLayout;
    //定义一个ProgressDialog对象
    private ProgressDialog pausedialog;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        ImageView List_return = findViewById(R.id.return_back);
        mFile_title = findViewById(R.id.file_title);
        mText_movie = findViewById(R.id.text_movie);
        mText_photo = findViewById(R.id.text_photo);
        mFile_title.setText(R.string.loca_title);
        List_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }
        });

        button_photo = findViewById(R.id.button_photo);
        mLl_photo = findViewById(R.id.ll_photo);
        // Switching mode rescans the chosen folder; initAllList sorts by time, so the highlighted
        // sort tab is not reapplied.
        mLl_photo.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public void onClick(View arg0) {
                isPhoto = true;
                initAllList(isPhoto);
            }
        });
        button_movie = findViewById(R.id.button_movie);
        mLl_video = findViewById(R.id.ll_video);
        mLl_video.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public void onClick(View arg0) {
                isPhoto = false;
                initAllList(isPhoto);
            }
        });

        mTabLayout = findViewById(R.id.tab_layout);

        // The tabs are added before the listener is attached, so the automatic selection of the
        // first tab triggers no sort.
        mTabLayout.addTab(mTabLayout.newTab().setText(sTitle[0]));
        mTabLayout.addTab(mTabLayout.newTab().setText(sTitle[1]));
        mTabLayout.addTab(mTabLayout.newTab().setText(sTitle[2]));
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Sorting happens only when the tab changes; onTabReselected is empty, so tapping
                // the active tab again does nothing.
                int index = tab.getPosition();
                // Guards against a tab change before initAllList has built the list.
                if (mListData != null) {
                    for (ListItem listItem : mListData) {
                        Logger.i("listItem", "------listItem-11---" + listItem.getName() + "---" + listItem.getSize());
                    }

                    if (index == 0) {
                        // Sorts the shared list in place; setData with the same list plus the
                        // notify call redraws the grid, and later click positions follow the new
                        // order.
                        Collections.sort(mListData, new TimeComparator());
                        mVideo_adpater.setData(mListData);
                        mVideo_adpater.notifyDataSetChanged();
                        for (ListItem listItem : mListData) {
                            Logger.i("listItem", "\n------listItem-22---" + listItem.getName() + "--Size--" + listItem.getSize() + "--getTime--" + listItem.getTime());
                        }

                    } else if (index == 1) {
                        Collections.sort(mListData, new SizeComparator());
                        mVideo_adpater.setData(mListData);
                        mVideo_adpater.notifyDataSetChanged();
                        for (ListItem listItem : mListData) {
                            Logger.i("listItem", "\n------listItem-22---" + listItem.getName() + "--Size--" + listItem.getSize() + "--getTime--" + listItem.getTime());
                        }
                    } else if (index == 2) {
                        Collections.sort(mListData, new NameComparator());
                        mVideo_adpater.setData(mListData);
                        mVideo_adpater.notifyDataSetChanged();
                        for (ListItem listItem : mListData) {
                            Logger.i("listItem", "\n------listItem-22---" + listItem.getName() + "--Size--" + listItem.getSize() + "--getTime--" + listItem.getTime());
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
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to this screen rescans the folder and resets the
        // order to the time sort.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            // Only the key's presence counts: any non-null "isPhoto" string selects photos, while
            // a missing key or no extras at all selects videos.
            if (b.getString("isPhoto") != null) {
                isPhoto = true;
                initAllList(isPhoto);
            } else {
                isPhoto = false;
                initAllList(isPhoto);
            }

        } else {
            isPhoto = false;
            initAllList(isPhoto);
        }
    }

    /**
     * Collects the mp4 and JPG entries under dirFile, including subdirectories, into data and
     * returns it.
     */
    public ArrayList<ListItem> getFile(File dirFile, final ArrayList<ListItem> data) {
        // The array that listFiles returns is not used; results come only through the list, so the
        // filter's return value does not affect the output.
        dirFile.listFiles(new FilenameFilter() {
            // Recurses into subdirectories and collects mp4 and JPG files
            @Override
            public boolean accept(File dir, String filename) {
                File file = new File(dir, filename);

                // A directory is scanned by a recursive call into the Data field rather than the
                // data parameter, which are one list when called from initAllList; the directory
                // itself is never added.
                if (file.isDirectory()) {
                    getFile(file, Data);
                    return false;
                } else {
                    // Grouped as (isFile and name ends with "mp4") or name contains "MP4" or name
                    // contains "JPG"; for example "a.jpg" is skipped, while "clip.mp4" and
                    // "IMG_1.JPG" are added.
                    if (file.isFile() && filename.endsWith("mp4") || filename.contains("MP4") || filename.contains("JPG")) {
                        ListItem listItem = new ListItem();
                        listItem.setUrl("");
                        listItem.setName(file.getName());
                        listItem.setFpath(file.getPath());
                        // Time and size are stored as decimal strings of the millisecond timestamp
                        // and the byte count, so a 2048-byte file gets size "2048"; the
                        // comparators receive these strings.
                        listItem.setTime(file.lastModified() + "");
                        listItem.setSize(file.length() + "");
                        data.add(listItem);
                        Logger.i("list", "--getPath--" + file.getPath() + "--lastModified--" + file.lastModified() + "--length--" + file.length() + "--setName--" + file.getName());
                    }
                    return true;
                }
            }
        });

        return data;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void initAllList(boolean isPhoto) {
        // Each mode scans its own root folder, the photo root for photos and the movie root for
        // videos.
        String dir_path = isPhoto ? Util.local_photo_path : Util.local_movie_path;
        File dirFile = new File(dir_path);
        // getFile fills and returns the Data field itself, so mListData, listData and Data are
        // all one list. Sorting it in the tab listener reorders what the adapter shows, and the
        // next reload clears it.
        Data.clear();
        mListData = getFile(dirFile, Data);
        // Every reload starts in time order, whichever sort tab is highlighted.
        Collections.sort(mListData, new TimeComparator());
        // Captured as final so the click listener and the nested dialogs index into the list the
        // adapter shows; a grid position therefore names the same item after a tab sort.
        final ArrayList<ListItem> listData = mListData;
        final RecyclerView list_view = findViewById(R.id.custom_list);
        //创建适配器
        mVideo_adpater = new Video_Adpater(LocalFileActivity.this, listData);
        //设置布局管理器
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 3);
        list_view.setLayoutManager(mLayoutManager);
        //设置适配器
        list_view.setAdapter(mVideo_adpater);
        mVideo_adpater.setOnItemOclickListener(new Video_Adpater.onItemClickListener() {
            @Override
            public void click(final int position) {
            }

            @Override
            public void onItemlick(final int position) {

                // The item is read when the dialog opens; the delete path reads listData again at
                // the same position when the user confirms.
                final ListItem item = listData.get(position);
                mDialog = new MyDialog(LocalFileActivity.this, new MyDialog.MyListener() {
                    @Override
                    public void onClick(View v) {
                        // Button ids map to actions: msg_text shares, msg_text1 views or plays,
                        // msg_text2 cancels and msg_text3 deletes; the labels for msg_text1 to
                        // msg_text3 are set below according to isPhoto.
                        switch (v.getId()) {
                            case R.id.msg_text://share
                                if (Util.isContainExactWord(item.getName(), "JPG")) {
                                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                    shareIntent.setType("image/*");
                                    // Photos are shared with the URI getShareFileUri gives for their Fpath.
                                    shareIntent.putExtra(Intent.EXTRA_STREAM, getShareFileUri(item.getFpath()));
                                    startActivity(Intent.createChooser(shareIntent, Util.getString(R.string.Share_image)));
                                    mDialog.Dismiss();
                                } else {
                                    // This folder-based path is only logged; the share uses the
                                    // item's Fpath, so a video in a subfolder is shared from where
                                    // it really lies.
                                    String videoFilePath = Util.local_movie_path + "/" + item.getName();
                                    Logger.i("commands", "-------------"+videoFilePath+"\n------"+item.getFpath());
                                    new Share2.Builder(LocalFileActivity.this)
                                            .setContentType("video/*")
                                            .setShareFileUri(FileUtil.getFileUri(LocalFileActivity.this, "video/*", new File(item.getFpath())))
                                            .setTitle("Share File")
                                            .build()
                                            .shareBySystem();

                                    mDialog.Dismiss();
                                }
                                break;
                            case R.id.msg_text2:
                                // 取消
                                mDialog.dismiss();
                                break;
                            case R.id.msg_text3://delete
                                // Deletion waits for confirmation in a second dialog, and the
                                // first dialog is dismissed right after the second is shown.
                                mEdDialog = new SettingDialog(LocalFileActivity.this, new SettingDialog.MyListener() {
                                    @Override
                                    public void onClick(View view) {
                                        switch (view.getId()) {
                                            case R.id.close:
                                                mEdDialog.Dismiss();
                                                break;
                                            case R.id.save:
                                                if (Util.isContainExactWord(item.getName(), "JPG")) {
                                                    // Both branches delete the file at the stored Fpath
                                                    // if it exists; the grid entry is removed below
                                                    // whether or not delete() returns true.
                                                    File delete = new File(listData.get(position).getFpath());
                                                    if (delete.exists())
                                                        delete.delete();
                                                } else {
                                                    File delete = new File(listData.get(position).getFpath());
                                                    if (delete.exists())
                                                        delete.delete();
                                                }


                                                // Removes the entry at the position captured at
                                                // click time, then refreshes the grid.
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        mVideo_adpater.removeItem(position);
                                                        mVideo_adpater.notifyDataSetChanged();
                                                    }
                                                });
                                                mEdDialog.Dismiss();
                                                break;
                                        }
                                    }
                                });
                                mEdDialog.Show();
                                mEdDialog.msg(R.string.prompt, R.string.Delete_file);
                                mDialog.dismiss();
                                break;
                            case R.id.msg_text1:
                                if (Util.isContainExactWord(item.getName(), "JPG")) {
                                    // Photos open in the gallery screen with their grid position
                                    // and the ordered list of every Fpath, so the position indexes
                                    // into paths; this screen finishes after launching it.
                                    Intent galleryIntent = new Intent(LocalFileActivity.this, GalleryActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("name", item.getName());
                                    // Built from the photo root and the name, unlike paths, which
                                    // hold each item's Fpath.
                                    bundle.putString("url", Util.local_photo_path + "/" + item.getName());
                                    bundle.putInt("position", position);
                                    // The swipe walks the photos in the grid's order.
                                    ArrayList<String> paths = new ArrayList<String>();
                                    for (ListItem listItem : listData) {
                                        paths.add(listItem.getFpath());
                                    }
                                    bundle.putStringArrayList("paths", paths);
                                    bundle.putString("loc", "locp");
                                    galleryIntent.putExtras(bundle);
                                    startActivity(galleryIntent);
                                    finish();
                                } else {
                                    //play
                                    String filePath = Util.gps_list_path + "/" + item.getName();
                                    File file = new File(filePath);
                                    if (file.exists()) {
                                        Confdialog(item);
                                    } else {
                                        Intent playIntent = new Intent(LocalFileActivity.this, VideoLivePlay.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("url", item.getFpath());
                                        bundle.putString("name", item.getName());
                                        bundle.putString("loc", "locp");
                                        playIntent.putExtras(bundle);
                                        startActivity(playIntent);
                                    }
                                }

                                // 确定
                                mDialog.dismiss();
                                break;
                        }
                    }
                }, R.style.AlertDialogStyle);
                // Both modes show the same dialog; only the first action label differs, View for
                // photos and Play for videos.
                if (isPhoto) {
                    mDialog.show();
                    mDialog.setSharemsg(R.string.share);
                    mDialog.msg(R.string.View, R.string.Cancel, R.string.Delete);
                    mDialog.getWindow().setGravity(Gravity.CENTER);
                } else {
                    mDialog.show();
                    mDialog.setSharemsg(R.string.share);
                    mDialog.msg(R.string.Play, R.string.Cancel, R.string.Delete);
                    mDialog.getWindow().setGravity(Gravity.CENTER);
                }


            }
        });
        // Full opacity (255) marks the active mode's button, and 100 of 255 dims the other one.
        if (isPhoto) {
            button_photo.getBackground().setAlpha(255);
            button_movie.getBackground().setAlpha(100);
        } else {
            button_photo.getBackground().setAlpha(100);
            button_movie.getBackground().setAlpha(255);
        }
    }

    public Uri getShareFileUri(String path) {
        return FileUtil.getFileUri(this, "*/*", new File(path));
    }

    /**
     * Asks before opening a video that has a same-named file in the GPS list folder. Confirming
     * reads the current Wi-Fi SSID: if it contains "DY16", only a toast is shown and the dialog
     * stays open; otherwise the map screen opens with the item's Fpath and name, and this activity
     * finishes. Close dismisses without acting.
     */
    public void Confdialog(final ListItem item) {
        mSwDialog = new SettingDialog(LocalFileActivity.this, new SettingDialog.MyListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.close:
                        mSwDialog.Dismiss();
                        break;
                    case R.id.save:
                        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                        WifiInfo connectionInfo = wifiManager.getConnectionInfo();
                        wifi_ssid = connectionInfo.getSSID();
                        // The quotes are removed because getSSID returns the name wrapped in
                        // double quotes when it can be decoded as UTF-8.
                        wifi_ssid = wifi_ssid.replace("\"", "");

                        if (wifi_ssid != null && wifi_ssid.contains("DY16")) {
                            Toast.makeText(LocalFileActivity.this, R.string.network, Toast.LENGTH_SHORT).show();
                        } else {
                            Intent mapIntent = new Intent(LocalFileActivity.this, MapVideoActivity.class);
                            Bundle bundle = new Bundle();
                            // The map screen gets the item's Fpath, which may lie in a sub-folder.
                            bundle.putString("url", item.getFpath());
                            bundle.putString("name", item.getName());
                            mapIntent.putExtras(bundle);
                            startActivity(mapIntent);
                            mSwDialog.dismiss();
                            finish();
                        }
                        break;
                }
            }
        });
        // Show comes before msg and but, which then set the dialog's texts.
        mSwDialog.Show();
        mSwDialog.msg(R.string.prompt, R.string.network);
        mSwDialog.but(R.string.ok, R.string.Close);
    }

    /**
     * Showing creates a new indeterminate progress dialog and stores it; hiding dismisses the
     * stored one on the UI thread, so each hide needs an earlier show.
     */
    private void setLoading(final boolean show) {
        if (show) {
            pausedialog = android.app.ProgressDialog.show(this, "Processing", "Please wait...", true);
        } else {
            runOnUiThread(new Runnable() {
                public void run() {
                    pausedialog.dismiss();
                }
            });
        }
    }
}
