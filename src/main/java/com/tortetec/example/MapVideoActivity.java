/*
 * Plays a recorded video on a TextureView and, when a GPS file with the video's name exists, draws
 * that track on a Baidu or Google map with a marker that follows playback. onCreate reads the
 * video path and name and wires the controls, and onResume builds the map and loads the track. The
 * player is only created once the texture's surface is available, and it starts itself when
 * prepared. A Handler loop, driven by messages carrying 268, refreshes the seek bars, time labels
 * and marker every 200 ms while playing, and a 265 message resets the labels at completion. Every
 * control exists twice, a normal set and a set rotated 90 degrees for full screen, and the code
 * updates both together.
 */
package com.tortetec.example;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.DragEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cpwb.qz.R;
import com.tortetec.gps.NVTKitGPSFile;
import com.tortetec.map.MapClickListener;
import com.tortetec.map.NvtMapKit;
import com.tortetec.map.NvtPolyLines;
import com.tortetec.nvtkit.NVTKitModel;
import com.tortetec.util.Util;

import java.io.File;

public class MapVideoActivity extends FragmentActivity implements TextureView.SurfaceTextureListener {

    // Layout元件宣告

    private String TAG = "MapVideoActivity";
    /**
     * Screen size in pixels, read once in onCreate and used to size the full-screen buttons.
     */
    private int height;
    private int width;

    private RelativeLayout map_relativeLayout;
    private RelativeLayout mTitle_play;

    private Button button_baidu;
    private Button button_google;
    private ImageView button_play;
    private ImageView button_play_90f;
    private ImageView button_fullscreen;
    private ImageView button_fullscreen_90f;
    /**
     * True while setFullScreen(true) is in effect; it picks which control set the video tap
     * toggles.
     */
    private boolean isFullScreen = false;
    /**
     * Shared by both panel sets, so one tap state covers normal and full-screen modes.
     */
    private boolean isPanelHide = false;
    /**
     * Set in onResume from whether the GPS file exists; the refresh loop moves the marker only
     * when it is true.
     */
    private boolean isGpsExist= false;

    private RelativeLayout control_relativeLayout;
    private RelativeLayout control_relativeLayout_90f;

    private RelativeLayout seekbar_relativeLayout;
    private RelativeLayout seekbar_relativeLayout_90f;

    /**
     * Static, so these views are shared by every instance of the activity and hold those of the
     * latest instance to run init_Video.
     */
    private static SeekBar seekBar_videotime;
    private static TextView textView_time;
    private static TextView textView_length;

    private static SeekBar seekBar_videotime_90f;
    private static TextView textView_time_90f;
    private static TextView textView_length_90f;

    /**
     * Static copies of the "url" and "name" extras; the path is handed to the player and the name
     * locates the GPS file.
     */
    private static String videoPath;
    private static String videoName;

    // 影片撥放器
    private TextureView mVideoView;
    /**
     * Null until the surface texture is available, and set back to null by releaseMediaPlayer.
     */
    private MediaPlayer mMediaPlayer = null;
    private Surface mSurface;
    /**
     * Stays -1 until onPrepared records the real length in milliseconds, which the percent and
     * seek arithmetic then divides and multiplies by.
     */
    private int mDuration = -1; // 影片總時間
    /**
     * Delay in milliseconds between refresh messages, giving about five updates per second while
     * playing.
     */
    private final int POSITION_INTERVAL = 200; // 影片刷新間隔

    // Map types stored under "type" in the "MAP" preferences
    private static final int BAIDU_MAP = 1;
    private static final int GOOGLE_MAP = 2;

    private ImageView button_follow;
    /**
     * When true, each refresh also centres the map camera on the current track point.
     */
    boolean isFollow = true;

    // map 部分
    NvtPolyLines track;
    /**
     * Map handles returned by NvtMapKit; they are passed back to it to move, rotate or remove the
     * marker and line.
     */
    Object marker;
    Object polylines;
    /**
     * A map tap seeks the video to the track point nearest the tap, as found by sortLocations
     * within the track's maximum distance.
     */
    private MapClickListener mapClickListener = new MapClickListener() {
        @Override
        public void onMapClick(double lat, double lng) {
            Log.e(TAG, lat + "  " + lng);

            if (track != null) {
                // A result of -1 means no point qualified, so the video is left where it is.
                int pos = track.sortLocations(lat, lng, track.getMaxDistance());
                if (pos > -1) {
                    // The code treats a track index as whole seconds of playback, so index 42
                    // seeks to 42000 ms.
                    mMediaPlayer.seekTo(pos * 1000);
                    // Sends one refresh at once, so the bars, labels and marker jump to the new
                    // spot even while paused.
                    Message msg = videoHandler.obtainMessage(1, 268);
                    videoHandler.sendMessage(msg);
                }
            }

        }

        @Override
        public void onMapLongClick(double lat, double lng) {

        }
    };
    /**
     * Kept from onCreate so onResume can pass it to the Google map when the map is created.
     */
    private Bundle savedInstanceState;
    // Map 部分 End

    @SuppressLint("HandlerLeak")
    private Handler videoHandler = new Handler() {

        // Messages carry an Integer in obj, compared as text against "268" and "265"; the what
        // value is always 1.
        public void handleMessage(Message msg) {
            String message = msg.obj.toString();
            // 268: refresh position, 265: playback completed
            if (message.equals(String.valueOf(268))) {
                if (mMediaPlayer != null) {
                    {
                        // Integer arithmetic is used before the cast, so the percent is truncated:
                        // 45000 ms of 120000 ms gives 4500000 / 120000 = 37.
                        float currentPosition = (float) (mMediaPlayer.getCurrentPosition() * 100 / mDuration);
                        seekBar_videotime.setProgress((int) currentPosition);
                        seekBar_videotime_90f.setProgress((int) currentPosition);
                    }
                    {
                        // Formats mm:ss from whole seconds, e.g. 125000 ms is 125 s, shown as
                        // "02:05".
                        int length = mDuration / 1000;
                        textView_length.setText(String.format("%02d", length / 60) + ":" + String.format("%02d", length % 60));
                        textView_length_90f.setText(String.format("%02d", length / 60) + ":" + String.format("%02d", length % 60));
                    }
                    {
                        int time = mMediaPlayer.getCurrentPosition() / 1000;
                        textView_time.setText(String.format("%02d", time / 60) + ":" + String.format("%02d", time % 60));
                        textView_time_90f.setText(String.format("%02d", time / 60) + ":" + String.format("%02d", time % 60));

                        // The loop only reschedules itself while playing, so after a pause it
                        // stops until the play button or a seek sends 268 again.
                        if (mMediaPlayer.isPlaying()) {
                            Message msgVideo = videoHandler.obtainMessage(1, 268);
                            this.sendMessageDelayed(msgVideo, POSITION_INTERVAL);
                        }
                        if(isGpsExist){
                            if(track!=null) {

                                // Track points are read by the current second, matching the
                                // seconds-to-index mapping used by map taps.
                                NvtMapKit.moveMarker(marker,track.get(time));

                                if(isFollow) NvtMapKit.setCameraToCoordinate(track.get(time).lat,track.get(time).lng,0);
                                // The heading comes from the previous and current points; at
                                // second 0 there is no previous point, so points 0 and 1 are used.
                                if (time == 0) {
                                    NvtMapKit.rotateMarker(marker,track.get(0), track.get(1));
                                } else if (time > 0) {
                                    NvtMapKit.rotateMarker(marker,track.get(time - 1), track.get(time));
                                }
                            }
                        }
                    }
                }

            } else if (message.equals(String.valueOf(265))) {
                // Completion puts the time label back to zero and the play buttons back to their
                // playing icon, since onCompletion also seeks to 0.
                textView_time.setText("00:00");
                textView_time_90f.setText("00:00");
                button_play.setImageResource(R.drawable.control_playing);
                button_play_90f.setImageResource(R.drawable.control_playing_90f);

            }
        }

    };

    /**
     * Copies a checked state into isFollow, the same flag the follow button and map drag change.
     */
    CompoundButton.OnCheckedChangeListener follow_checkBoxOnCheckedChange = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            isFollow = b;
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_video);

        // Reads the display before init_Video, which sizes the full-screen buttons from this
        // width.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        height = dm.heightPixels;
        width = dm.widthPixels;

        //取得傳遞過來的資料，是一個Bundle物件
        Bundle bundle = this.getIntent().getExtras();
        // getExtras is used without a null check, so the starting Intent must carry the "url" and
        // "name" extras.
        videoPath = bundle.getString("url");
        videoName = bundle.getString("name");

        this.savedInstanceState = savedInstanceState;

        // Both inits only find views and attach listeners; the map and the player are created
        // later in onResume and onSurfaceTextureAvailable.
        init_Map();
        init_Video();
    }

    private void init_Map() {
        map_relativeLayout = findViewById(R.id.map_relativeLayout);
        mTitle_play = findViewById(R.id.title_play);
        ImageView return_back = findViewById(R.id.return_back);

        // The back button opens LocalFileActivity and finishes this one, so onPause and onDestroy
        // release the map and player.
        return_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(MapVideoActivity.this, LocalFileActivity.class); //設定要從哪個Activity跳到哪個Activity
                MapVideoActivity.this.startActivity(intent);  //開始切換Activity
                MapVideoActivity.this.finish();  //結束目前的Activity
            }
        });

        button_follow = findViewById(R.id.button_is_follow);
        // isFollow starts true, so this first branch runs and leaves isFollow false with the
        // autocenter_on_1x icon shown.
        if (isFollow) {
            button_follow.setImageResource(R.drawable.autocenter_on_1x);
            isFollow = false;
        } else {
            button_follow.setImageResource(R.drawable.autocenter_off_1x);
            isFollow = true;
        }
        // Each tap flips isFollow and swaps the icon; the autocenter_on_1x icon appears whenever
        // isFollow becomes false.
        button_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isFollow) {
                    button_follow.setImageResource(R.drawable.autocenter_on_1x);
                    isFollow = false;
                } else {
                    button_follow.setImageResource(R.drawable.autocenter_off_1x);
                    isFollow = true;
                }

            }
        });
    }

    /**
     * One listener serves all six buttons and tells them apart by comparing the clicked view.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The old line and marker are removed before the map type is switched. Both are then
            // redrawn from track on the new map, with the marker back at the first point.
            if (view.equals(button_baidu)) {
                NvtMapKit.removeLine(polylines);
                NvtMapKit.removeMarker(marker);

                NvtMapKit.switchMapType(NvtMapKit.BAIDU);

                polylines = NvtMapKit.addLine(track);
                marker = NvtMapKit.addMarker(track.get(0).lat, track.get(0).lng, "test", R.drawable.arrow);
            } else if (view.equals(button_google)) {
                NvtMapKit.removeLine(polylines);
                NvtMapKit.removeMarker(marker);

                NvtMapKit.switchMapType(NvtMapKit.GOOGLE);

                polylines = NvtMapKit.addLine(track);
                marker = NvtMapKit.addMarker(track.get(0).lat, track.get(0).lng, "test", R.drawable.arrow);
            } else if (view.equals(button_fullscreen)) {
                // Both full-screen buttons toggle the same flag, so either one switches the mode.
                if (isFullScreen) {
                    setFullScreen(false);
                } else {
                    setFullScreen(true);
                }
            } else if (view.equals(button_fullscreen_90f)) {
                if (isFullScreen) {
                    setFullScreen(false);
                } else {
                    setFullScreen(true);
                }
            } else if (view.equals(button_play)) {
                // With no player yet only the icons change, because playback starts by itself once
                // the player is prepared.
                if (mMediaPlayer == null) {
                    button_play.setImageResource(R.drawable.control_pause);
                    button_play_90f.setImageResource(R.drawable.control_pause_90f);
                } else if (mMediaPlayer.isPlaying()) {
                    if (mMediaPlayer != null) {
                        mMediaPlayer.pause();
                    }

                    button_play.setImageResource(R.drawable.control_playing);
                    button_play_90f.setImageResource(R.drawable.control_playing_90f);
                } else {
                    // Playback is resumed and the refresh loop restarted here, since the loop
                    // stopped when the player paused.
                    if (mMediaPlayer != null) {
                        mMediaPlayer.start();
                        Message msg = videoHandler.obtainMessage(1, 268);
                        videoHandler.sendMessage(msg);
                    }

                    button_play.setImageResource(R.drawable.control_pause);
                    button_play_90f.setImageResource(R.drawable.control_pause_90f);
                }
            } else if (view.equals(button_play_90f)) {
                if (mMediaPlayer == null) {
                    button_play.setImageResource(R.drawable.control_pause);
                    button_play_90f.setImageResource(R.drawable.control_pause_90f);
                } else if (mMediaPlayer.isPlaying()) {
                    if (mMediaPlayer != null) {
                        mMediaPlayer.pause();
                    }

                    button_play.setImageResource(R.drawable.control_playing);
                    button_play_90f.setImageResource(R.drawable.control_playing_90f);
                } else {
                    if (mMediaPlayer != null) {
                        mMediaPlayer.start();
                        Message msg = videoHandler.obtainMessage(1, 268);
                        videoHandler.sendMessage(msg);
                    }

                    button_play.setImageResource(R.drawable.control_pause);
                    button_play_90f.setImageResource(R.drawable.control_pause_90f);
                }
            }
        }
    };

    /**
     * INVISIBLE hides the normal control and seek bars but keeps their layout space, unlike the
     * GONE used by setFullScreen.
     */
    private void hidePanel(boolean hide) {
        if (hide) {
            control_relativeLayout.setVisibility(View.INVISIBLE);
            seekbar_relativeLayout.setVisibility(View.INVISIBLE);
        } else {
            control_relativeLayout.setVisibility(View.VISIBLE);
            seekbar_relativeLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hidePanel_90f(boolean hide) {
        if (hide) {
            control_relativeLayout_90f.setVisibility(View.INVISIBLE);
            seekbar_relativeLayout_90f.setVisibility(View.INVISIBLE);
        } else {
            control_relativeLayout_90f.setVisibility(View.VISIBLE);
            seekbar_relativeLayout_90f.setVisibility(View.VISIBLE);
        }
    }

    private void init_Video() {
        mVideoView = findViewById(R.id.mVideoView);

        // Makes this activity receive surface callbacks, which create and release the player.
        mVideoView.setSurfaceTextureListener(this);
        mVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the video hides or shows the panels of the current mode, and the other
                // mode's panels are always left hidden.
                if (isFullScreen) {
                    if (isPanelHide) {
                        hidePanel_90f(false);
                        hidePanel(true);
                        isPanelHide = false;
                    } else {
                        hidePanel_90f(true);
                        hidePanel(true);
                        isPanelHide = true;
                    }
                } else {
                    if (isPanelHide) {
                        hidePanel(false);
                        hidePanel_90f(true);
                        isPanelHide = false;
                    } else {
                        hidePanel(true);
                        hidePanel_90f(true);
                        isPanelHide = true;
                    }
                }


            }
        });

        control_relativeLayout = findViewById(R.id.control_relativeLayout);
        control_relativeLayout_90f = findViewById(R.id.control_relativeLayout_90f);

        seekbar_relativeLayout = findViewById(R.id.seekbar_relativeLayout);
        seekbar_relativeLayout_90f = findViewById(R.id.seekbar_relativeLayout_90f);

        button_baidu = findViewById(R.id.button_baidu);
        button_google = findViewById(R.id.button_google);

        // Both map-switch buttons start hidden. Their click handlers use track without a null check.
        button_baidu.setVisibility(View.INVISIBLE);
        button_google.setVisibility(View.INVISIBLE);

        button_fullscreen = findViewById(R.id.button_fullscreen);
        button_fullscreen_90f = findViewById(R.id.button_fullscreen_90f);

        button_play = findViewById(R.id.button_play);
        button_play_90f = findViewById(R.id.button_play_90f);

        button_baidu.setOnClickListener(onClickListener);
        button_google.setOnClickListener(onClickListener);
        button_fullscreen.setOnClickListener(onClickListener);
        button_fullscreen_90f.setOnClickListener(onClickListener);
        button_play.setOnClickListener(onClickListener);
        button_play_90f.setOnClickListener(onClickListener);

        // Buttons are squares sized from the screen width, e.g. on a 1080 px screen 108 px
        // normally and 135 px for the rotated set; margins are in pixels.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) button_fullscreen.getLayoutParams();
        params.width = width / 10;
        params.height = width / 10;
        params.setMargins(16, 16, 16, 16);
        button_fullscreen.setLayoutParams(params);

        params = (LinearLayout.LayoutParams) button_fullscreen_90f.getLayoutParams();
        params.width = width / 8;
        params.height = width / 8;
        params.setMargins(16, 16, 16, 16);
        button_fullscreen_90f.setLayoutParams(params);

        seekBar_videotime = findViewById(R.id.seekBar_videotime);
        seekBar_videotime.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Only user drags seek; progress set by the refresh loop passes fromUser == false.
                    // The bar runs 0–100, so 50 on a 120000 ms clip seeks to 60000 ms.
                    mMediaPlayer.seekTo((int) (progress / 100f * mDuration));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks once more to the final value when the drag ends, with the same 0–100
                // scaling as during the drag.
                float progress = seekBar.getProgress();
                mMediaPlayer.seekTo((int) (progress / 100.0f * mDuration));
            }
        });
        seekBar_videotime_90f = findViewById(R.id.seekBar_videotime_90f);
        seekBar_videotime_90f.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Same seek rule as the normal bar, so both bars control the player
                    // identically.
                    mMediaPlayer.seekTo((int) (progress / 100f * mDuration));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                float progress = seekBar.getProgress();
                mMediaPlayer.seekTo((int) (progress / 100.0f * mDuration));
            }
        });
        textView_time = findViewById(R.id.textView_time);
        textView_length = findViewById(R.id.textView_length);

        textView_time_90f = findViewById(R.id.textView_time_90f);
        textView_length_90f = findViewById(R.id.textView_length_90f);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The GPS file shares the video's name inside Util.gps_list_path.
        File gps = new File(Util.gps_list_path + "/" + videoName);
        Log.e(TAG, "" + gps.toString());

        if (gps.exists()) {
            isGpsExist = true;

            FrameLayout container = findViewById(R.id.map_container);
            // Any drag over the map turns following off and shows the autocenter_on_1x icon;
            // returning false leaves the event unconsumed.
            container.setOnDragListener(new View.OnDragListener() {
                @Override
                public boolean onDrag(View view, DragEvent dragEvent) {

                    isFollow= false;
                    button_follow.setImageResource(R.drawable.autocenter_on_1x);

                    return false;
                }
            });

            // A stored type of 0, or no stored type, means Google.
            SharedPreferences settings = getSharedPreferences("MAP", 0);
            int type = settings.getInt("type", 0);
            if (type == 0) type= GOOGLE_MAP;

            // A locale country containing "CN" always gets the Baidu map, whatever type was
            // stored.
            if (getResources().getConfiguration().locale.getCountry().contains("CN")) {
                NvtMapKit.creatBaiduMap(getApplicationContext(), this, container, mapClickListener);
            } else if (type == BAIDU_MAP) {
                NvtMapKit.creatBaiduMap(getApplicationContext(), this, container, mapClickListener);
            }else if (type == GOOGLE_MAP) {
                NvtMapKit.creatGoogleMap(getApplicationContext(),this,container,mapClickListener,savedInstanceState);
            }
        }else{
            isGpsExist= false;
            Log.e(TAG,"GPSFile not exist,  ");
        }

        // Runs on every resume, so the layout returns to normal mode each time the activity comes
        // back.
        setFullScreen(false);

        // The line is drawn and the marker placed on the first point only when the GPS file
        // parses; track stays null otherwise, which the tap and refresh code check.
        if(isGpsExist) {
            NVTKitGPSFile dstFile = NVTKitModel.loadGPSFile(Util.gps_list_path +"/"+ videoName);
            if (dstFile != null) {
                track = new NvtPolyLines();
                track.readFromArray(dstFile);
                polylines = NvtMapKit.addLine(track);
                marker = NvtMapKit.addMarker(track.get(0).lat,track.get(0).lng,"",R.drawable.icon_center_point);
            }
        }

        // Brings the play icons in line with the player's real state after a resume, since onPause
        // pauses it.
        if(mMediaPlayer!=null){
            if (mMediaPlayer.isPlaying()) {

                button_play.setImageResource(R.drawable.control_pause);
                button_play_90f.setImageResource(R.drawable.control_pause_90f);
            } else {
                button_play.setImageResource(R.drawable.control_playing);
                button_play_90f.setImageResource(R.drawable.control_playing_90f);

            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The map is released here and rebuilt by the next onResume, so map creation and release
        // stay paired.
        NvtMapKit.releaseMap();
        if (mMediaPlayer != null ) {
            mMediaPlayer.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released before its surface, the same order used when the texture is
        // destroyed.
        releaseMediaPlayer();
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
    }


    private void playVideo(String fileName) {
        try {
            // reset returns the player to its idle state before a new source and surface are set.
            mMediaPlayer.reset();
            mMediaPlayer.setSurface(mSurface);
            // 設置影片來源
            mMediaPlayer.setDataSource(fileName);
            mMediaPlayer.prepareAsync();

            // 設置監聽函數
            mMediaPlayer.setOnPreparedListener(mPreparedListener);
            mMediaPlayer.setOnCompletionListener(mCompletionListener);
            mMediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
            mMediaPlayer.setScreenOnWhilePlaying(true);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        } catch (Exception e) {
            // On failure only a warning is logged; prepareAsync is either not reached or fails, so
            // onPrepared never runs and the refresh loop never starts.
            Log.w(TAG, "Media load failed");
        }
    }


    private void releaseMediaPlayer() {
        if (mMediaPlayer != null) {
            // The surface is detached before release, and the field is nulled so later null checks
            // see no player.
            mMediaPlayer.setSurface(null);
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }


    MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
        // Once prepared, the player records the length, starts at once and sends the first
        // refresh, which keeps the loop going while playing.
        @Override
        public void onPrepared(MediaPlayer mp) {
            // 記錄影片總時間
            mDuration = mMediaPlayer.getDuration();
            mMediaPlayer.start();

            // 取得影片資訊
            Message msg = videoHandler.obtainMessage(1, 268);
            videoHandler.sendMessage(msg);
        }
    };

    MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {

            // The completion message resets the labels and icons, and the seek back to 0 readies
            // the next play.
            Message msg = videoHandler.obtainMessage(1, 265);
            videoHandler.sendMessage(msg);
            mMediaPlayer.seekTo(0);
        }
    };

    MediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
        }
    };

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {
        // The texture is wrapped in a Surface that the player draws into, and a new player is then
        // made for it.
        mSurface = new Surface(surfaceTexture);
        if (surfaceTexture == null){return;}

        // A new player is made for each available texture, so playback starts from the beginning
        // when the texture comes back.
        mMediaPlayer = new MediaPlayer();
        playVideo(videoPath);

        // The icons show pause straight away because the prepared listener starts playback without
        // further input.
        button_play.setImageResource(R.drawable.control_pause);
        button_play_90f.setImageResource(R.drawable.control_pause_90f);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // The null check on mSurface keeps a second destroy call from releasing anything twice.
        if (mSurface != null) {
            releaseMediaPlayer();
            mSurface.release();
            mSurface = null;
        }
        // Returning true lets the TextureView release the SurfaceTexture itself, so nothing
        // renders into it after this.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }


    private void setFullScreen(boolean isFullScreen) {
        // Full screen hides the map and title and rotates the video 90 degrees to fill the screen
        // sideways.
        if (isFullScreen) {
            map_relativeLayout.setVisibility(View.GONE);

            mVideoView.setRotation(90f);

            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Width and height are swapped so the rotated view spans the screen, e.g. on 1080x1920
            // the view is 1920x1080 before rotation.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dm.heightPixels, dm.widthPixels);
            params.width = dm.heightPixels;
            params.height = dm.widthPixels;
            // Stretches the view horizontally by height over width, about 1920/1080 ≈ 1.78 on that
            // screen; the normal branch sets it back to 1.
            mVideoView.setScaleX((float) dm.heightPixels / (float) dm.widthPixels);
            // Centering keeps the rotated view over the middle of the screen, since rotation turns
            // it about its centre.
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            mVideoView.setLayoutParams(params);


            this.isFullScreen = true;
            mTitle_play.setVisibility(View.GONE);
            control_relativeLayout.setVisibility(View.GONE);
            control_relativeLayout_90f.setVisibility(View.VISIBLE);

            seekbar_relativeLayout.setVisibility(View.GONE);
            seekbar_relativeLayout_90f.setVisibility(View.VISIBLE);

        } else {
            map_relativeLayout.setVisibility(View.VISIBLE);
            mVideoView.setRotation(0f);

            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dm.widthPixels, dm.heightPixels);
            params.width = dm.widthPixels;
            // Normal mode uses a 4:3 box, e.g. 1080 px wide gives 1080 * 12 / 16 = 810 px high.
            params.height = dm.widthPixels * 12 / 16;
            mVideoView.setScaleX(1);     //no scale
            mVideoView.setScaleY(1);
            mVideoView.setLayoutParams(params);

            this.isFullScreen = false;
            mTitle_play.setVisibility(View.VISIBLE);
            control_relativeLayout.setVisibility(View.VISIBLE);
            control_relativeLayout_90f.setVisibility(View.GONE);

            seekbar_relativeLayout.setVisibility(View.VISIBLE);
            seekbar_relativeLayout_90f.setVisibility(View.GONE);
        }
    }
}
