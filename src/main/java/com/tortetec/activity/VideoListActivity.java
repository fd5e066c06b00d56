/*
 * Fetches a device's file list through NVTKitModel on a background thread and turns each entry's
 * device path into an HTTP URL on the device's IP. It then shows the entries in a four-column grid
 * through Video_Adpater. isPhoto picks which entries are kept: JPG names when true, all other
 * names when false. In the non-JPG branch, names whose URL contains PARK or EMR are also passed to
 * ListItem's static list. The three tabs are created, but their listener does nothing on
 * selection. The back image returns to MainvActivity.
 */
package com.tortetec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.cpwb.qz.R;
import com.tortetec.album.ListItem;
import com.tortetec.cpwb.Logger;
import com.tortetec.cpwb.Video_Adpater;
import com.tortetec.nvtkit.NVTKitModel;
import com.tortetec.util.ParseResult;
import com.tortetec.util.Util;

import java.util.ArrayList;
import java.util.List;

public class VideoListActivity extends BaseActivity {
    /**
     * Titles of the three tabs, added in this order in onCreate.
     */
    public static final String[] sTitle = {"时间", "大小", "名称"};
    private TabLayout mTabLayout;
    private RecyclerView mRecyclerView;
    /**
     * Chooses which branch of the file loop runs; when false, only entries whose name does not
     * match JPG are listed.
     */
    private boolean isPhoto = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);
        mTabLayout = findViewById(R.id.tab_layout);
        mRecyclerView = findViewById(R.id.rl_recyclerview);
        mTabLayout.addTab(mTabLayout.newTab().setText(sTitle[0]));
        mTabLayout.addTab(mTabLayout.newTab().setText(sTitle[1]));
        mTabLayout.addTab(mTabLayout.newTab().setText(sTitle[2]));

        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        ImageView close = findViewById(R.id.return_back);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the main screen and finishes this activity so it does not stay on the back
                // stack behind it.
                Intent intent = new Intent(VideoListActivity.this, MainvActivity.class);
                startActivity(intent);
                finish();
            }
        });
        // The grid stays empty until the background fetch finishes and posts its adapter.
        initData();
    }

    private void initData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Switches NVTKitModel to mode 2 before the list request. Both calls run in order
                // on this thread, so the mode change is issued first.
                NVTKitModel.changeMode(2);
                ParseResult parseResult = NVTKitModel.getFileList();

                final ArrayList<ListItem> listData = new ArrayList<>();
                List<String> lockedNames = new ArrayList<>();
                // A null result or a null item list leaves listData empty, and the grid still gets
                // an adapter with no items.
                if (parseResult != null && parseResult.getFileItemList() != null) {
                    for (int i = 0; i < parseResult.getFileItemList().size(); i++) {

                        Logger.i("getFileList", "" + parseResult.getFileItemList().get(i).FPATH);
                        if (isPhoto) {
                            String suffix = "JPG";
                            ListItem listItem = new ListItem();
                            // Util.isContainExactWord decides whether the entry's NAME matches
                            // JPG; this branch keeps only the matches.
                            if (Util.isContainExactWord(parseResult.getFileItemList().get(i).NAME, suffix)) {
                                String url1 = parseResult.getFileItemList().get(i).FPATH.replace("A:", "http://" + Util.getDeciceIP());
                                String url2 = url1.replace("\\", "/");
                                Logger.i("getFileList", "--url1--" + url1 + "----url2----" + url2);
                                listItem.setUrl(url2);
                                listItem.setName(parseResult.getFileItemList().get(i).NAME);
                                listItem.setFpath(parseResult.getFileItemList().get(i).FPATH);
                                listItem.setTime(parseResult.getFileItemList().get(i).TIME);
                                listItem.setSize(parseResult.getFileItemList().get(i).SIZE);
                                listData.add(listItem);
                            }
                        } else {
                            String suffix = "JPG";
                            ListItem listItem = new ListItem();
                            // The negated test keeps every entry whose name does not match JPG,
                            // such as video files.
                            if (!Util.isContainExactWord(parseResult.getFileItemList().get(i).NAME, suffix)) {
                                // Same path-to-URL conversion as in the photo branch.
                                String url1 = parseResult.getFileItemList().get(i).FPATH.replace("A:", "http://" + Util.getDeciceIP());
                                String url2 = url1.replace("\\", "/");
                                Logger.i("getFileList", "--url1--" + url1 + "----url2----" + url2);
                                listItem.setUrl(url2);
                                // Names of files whose URL contains PARK or EMR go into lockedNames.
                                // ListItem gets the same growing list on each match, so after the
                                // loop it holds every such name from this fetch.
                                if (url2.contains("PARK") || url2.contains("EMR")) {
                                    String name = parseResult.getFileItemList().get(i).NAME;
                                    lockedNames.add(name);
                                    ListItem.setmList(lockedNames);
                                }
                                listItem.setName(parseResult.getFileItemList().get(i).NAME);
                                listItem.setFpath(parseResult.getFileItemList().get(i).FPATH);
                                listItem.setTime(parseResult.getFileItemList().get(i).TIME);
                                listItem.setSize(parseResult.getFileItemList().get(i).SIZE);
                                listData.add(listItem);
                            }
                        }

                    }
                }
                // RecyclerView may only be changed on the main thread, so the finished list is
                // handed over through runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Four items per row; a new manager and adapter replace any set earlier
                        // each time this runs.
                        GridLayoutManager manager = new GridLayoutManager(VideoListActivity.this, 4);
                        Video_Adpater adapter = new Video_Adpater(VideoListActivity.this, listData);
                        mRecyclerView.setLayoutManager(manager);
                        mRecyclerView.setAdapter(adapter);
                    }
                });
            }
        }).start();

    }
}
