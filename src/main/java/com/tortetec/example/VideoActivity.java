/*
 * Runs a live view screen for a recording device reached over Wi-Fi. It plays the device stream
 * through NVTKitModel and LibVLC into a TextureView, and lets the user start and stop recording,
 * take photos, switch between movie and photo mode, and set EV. onResume sends a heartbeat on a
 * worker thread. If the heartbeat answers, onResumeTask chooses a path from the Wi-Fi AP state and
 * the "Living" intent extra, changes the device mode, starts playback and runs checkDeviceStatus
 * to load card, battery, resolution and recording state. Device events arrive on eventHandler as
 * string payloads, which it turns into button clicks, dialogs and UI updates. Blocking device
 * calls run on new threads and post view work back with runOnUiThread, and both sides read and
 * write isRecording, mode and NVTKitModel.isRecAble.
 */
package com.tortetec.example;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cpwb.qz.R;
import com.tortetec.activity.BaseActivity;
import com.tortetec.activity.MainvActivity;
import com.tortetec.album.XmlBean;
import com.tortetec.album.XmlHelper;
import com.tortetec.cpwb.Logger;
import com.tortetec.cpwb.MyProgressDialog;
import com.tortetec.cpwb.SettingDialog;
import com.tortetec.cpwb.ShowDialog;
import com.tortetec.nvtkit.NVTKitModel;
import com.tortetec.util.ParseResult;
import com.tortetec.util.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

public class VideoActivity extends BaseActivity implements View.OnLayoutChangeListener {
    /**
     * Set by a successful record button call, by device events "1" and "2", and by status keys
     * 2016 and 2001. setRecordUI, the tab listener, the EV controls and the blink timer all read
     * it, from both worker threads and the UI thread.
     */
    public boolean isRecording = false;
    /**
     * Status key 2016 clears this flag when it reports "1", and event "2" sets it back.
     * setRecordUI shows the elapsed-time row only while recording and while this flag is true.
     */
    public boolean istime = true;
    private boolean hidePanel = true;
    /**
     * Filled from the "Living" intent extra in onResumeTask. When the AP is disabled, "Video"
     * selects the movie path and "Photo" selects the photo path, and any other value changes no
     * mode. The extra must be present on that path, because equals is called on it.
     */
    private String mLiving;
    private PowerManager.WakeLock mWakeLock;
    private RelativeLayout mVideo_title;
    private RelativeLayout mRl_video_layout;
    /**
     * Captured once at the end of onCreate. onConfigurationChanged sizes the portrait frame from
     * mDisplayWidth, so portrait always uses the width from creation time.
     */
    private int mDisplayHeight;
    private int mDisplayWidth;

    private SurfaceHolder holder;
    private SurfaceView mSurface;
    private FrameLayout videoLayout;
    private RelativeLayout movie_leftPanel;
    private RelativeLayout movie_rightPanel;
    private RelativeLayout movie_topPanel;
    private RelativeLayout photo_rightPanel;
    private RelativeLayout layout_blank;
    private ProgressDialog pausedialog;
    private ProgressDialog psDialog;
    private ImageView button_back;
    public ImageView image_record;
    private ImageView button_capture;
    private Button button_changeMode;

    private ImageView button_MovieEV;

    /**
     * A daemon Timer that onResumeTask creates with a MyTimerTask, and that onPause cancels. A
     * cancelled java.util.Timer cannot schedule again.
     */
    Timer blinkTimer;
    private SeekBar seekBar_MovieEV;
    private Chronometer mTimer;
    boolean state = true;
    private String mFwversion;
    private TextView resTextView;
    private ImageView mImageView_gpsl;
    private TabLayout mTabLayout;
    private TextView recordTimeTextView;
    private ImageView mVideoSize;
    int style = 0;
    /**
     * One-shot latch. The first connection loss (event "6", event "-1002", or a connectivity
     * broadcast with no active network) clears it and opens mErorrDialog, and later losses show
     * nothing. onResume's failed heartbeat opens the init-fail dialog only while the flag is still
     * true.
     */
    boolean power_off = true;
    private boolean hideEV = true;
    private LinearLayout mLl_time;
    private LinearLayout mLl_tab;

    private ImageView imageView_battery;
    /**
     * Guards setProcessing so that repeated failures create only one init-fail dialog. Only
     * setProcessing(false) clears it.
     */
    private boolean isProcessing = false;
    /**
     * True while the loading dialog from setLoading is up. It is read and written only inside the
     * runnable that setLoading posts, so all access happens on the UI thread.
     */
    private boolean isLoading = false;
    boolean mReceiverTag = false;
    /**
     * checkDeviceStatus sets this once the init state is neither 2 nor 3. Nothing here clears it,
     * so later calls run the full query block even when a later init state is 2 or 3.
     */
    private boolean isHeartbeat = false;
    /**
     * Event "-7" sets this to 4. After that, pressing record while the card is not usable shows
     * the SD-full dialog instead of the generic error toast.
     */
    private int isfull;
    private SettingDialog mPsdialog;
    String device_mac;
    int screen_width;
    /**
     * Held as a public field so that eventHandler can fire its click through callOnClick for
     * remote command code 5.
     */
    public ImageView button_record = null;            // (button) 錄影鈕
    public Button button_pic_on_record = null;        // (button) 錄影中拍照鈕


    public static final String TAG = "VideoActivity";

    /**
     * Tab labels, where each index is a tab position. The strings are resolved through
     * Util.getString when the class is initialized, not per activity. RemoveTabs only uses indices
     * 0 and 1.
     */
    public static final String[] sTitle = new String[]{
            Util.getString(R.string.Time_lapse_video),
            Util.getString(R.string.Normal_mode),
            Util.getString(R.string.Zoom_recording),
    };

    /**
     * Recording variant taken from the selected tab position. When recording starts or stops, the
     * record button uses it as follows: 0 sends command 8004, 1 calls recordStart or recordStop,
     * and 2 sends command 8005. The start and stop commands take the arguments "1" and "0".
     */
    public int mRecmode = 1;
    public int mtabmode = 1;
    /**
     * Static handler passed to NVTKitModel, which switches on the text of msg.obj. A message with
     * a null obj throws. The no-argument Handler constructor binds it to the looper of the thread
     * that initializes the class.
     */
    public static Handler videoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.obj.toString()) {
                // Counts messages while isBRC is set. Every brc_interval-th message (the 6th, 12th
                // and so on) sends level 1, but only if no DOWN arrived since the last reset, and
                // then it clears both counters. For example, six UP messages in a row bring
                // brc_count to 6, 6 % 6 == 0 with brc_down_count 0, so setMovieBRCLevel(1) is
                // sent.
                case "BRC_LEVEL_UP":
                    if (isBRC) {
                        brc_count++;
                        if (brc_count % brc_interval == 0) {
                            if (brc_down_count == 0) {
                                Thread thread = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        NVTKitModel.setMovieBRCLevel(1);
                                    }
                                });
                                // join blocks the handler's thread until the level call returns.
                                // Each BRC message therefore finishes its device call before the
                                // next one is handled.
                                thread.start();
                                try {
                                    thread.join();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }

                            brc_down_count = 0;
                            brc_count = 0;

                        }
                    }

                    break;
                // Each DOWN raises both counters. From the second DOWN onward (brc_down_count > 1)
                // it sends level -3 and breaks, and the counters are not reset, so every further
                // DOWN sends -3 again. For example, UP, DOWN, DOWN gives brc_count 3 and
                // brc_down_count 2, which sends -3. A single DOWN only resets the counters when
                // brc_count reaches a multiple of the interval.
                case "BRC_LEVEL_DOWN":
                    if (isBRC) {
                        brc_count++;
                        brc_down_count++;
                        if (brc_down_count > 1) {
                            Thread thread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    NVTKitModel.setMovieBRCLevel(-3);
                                }
                            });
                            thread.start();
                            try {
                                thread.join();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            break;
                        } else {
                            if (brc_count % brc_interval == 0) {
                                brc_down_count = 0;
                                brc_count = 0;
                            }

                        }
                    }
                    // falls through to refresh the video surfaces
                case "reSize":
                    // Reached directly, or from a DOWN that did not send -3, including every DOWN
                    // while isBRC is false.
                    Log.e("VideoActivity", "reSize");
                    NVTKitModel.updateVideoSurfaces();
                    break;
            }
        }
    };

    /**
     * what 0 logs the invalid info. what 1 expects a "name:lat,name:lon" form, splits it on the
     * comma and then on each colon, and logs the second piece of each. For example,
     * "lat:25.03,lon:121.56" logs 25.03 and 121.56. Text without a comma, or a part without a
     * colon, throws ArrayIndexOutOfBoundsException.
     */
    private static Handler gpsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String info = msg.obj.toString();
            switch (msg.what) {
                case 0:
                    Log.e("VideoActivity", "GPS_INVALID , info = " + info);
                    break;
                case 1:
                    String[] parts = info.split(",");
                    String[] latitude = parts[0].split(":");
                    String[] longitude = parts[1].split(":");
                    Log.e("VideoActivity", "GPS_VALID lati=" + latitude[1] + ", longi=" + longitude[1]);
                    break;
            }
        }
    };

    /**
     * isBRC gates the BRC handling above, and onPause clears it. The counters are static, so they
     * persist across activity instances until a level is sent or the interval resets them.
     */
    private static boolean isBRC = false;
    static int brc_interval = 6;
    static int brc_count = 0;
    static int brc_down_count = 0;

    private SurfaceTexture mSurfaceTexture;
    private TextureView mTextureView;
    /**
     * Static, so one player is shared by all instances. openMediaPlayer replaces it, onPause stops
     * it, event "8" resumes it, and onDestroy stops it and sets it to null.
     */
    private static MediaPlayer mediaPlayer;
    private IVLCVout mVlcVout;

    /**
     * When the texture becomes available, the VLC output is attached to it at the given size.
     * Returning false from onSurfaceTextureDestroyed tells the TextureView not to release the
     * SurfaceTexture itself.
     */
    private TextureView.SurfaceTextureListener mSurfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            openMediaPlayer(surface, width, height);
            Logger.i("newConfig", "----onSurfaceTextureAvailable----");
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            Logger.i("newConfig", "----onSurfaceTextureSizeChanged----");
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            Logger.i("newConfig", "----onSurfaceTextureDestroyed----");
            return false;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    };

    /**
     * Builds a new LibVLC with an empty option list and creates a new MediaPlayer. It attaches the
     * player's video output to the given surface and sizes the frame to the full screen width with
     * a 16:9 height. Any exception is printed, and the method returns with whatever state was
     * reached.
     */
    private void openMediaPlayer(SurfaceTexture surface, int width, int height) {
        try {
            ArrayList<String> options = new ArrayList<String>();

            final LibVLC mLibVLC = new LibVLC(getApplication(), options);

            DisplayMetrics dm = new DisplayMetrics();

            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int mScreenWidth = dm.widthPixels;
            int mScreenHeight = dm.heightPixels;

            // Only a player that is currently playing is stopped and released. A paused or stopped
            // player is just replaced by the new one.
            if (mediaPlayer != null && mediaPlayer.isPlaying() == true) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            mediaPlayer = new MediaPlayer(mLibVLC);

            mVlcVout = mediaPlayer.getVLCVout();

            mVlcVout.setVideoSurface(surface);
            Logger.i("getResources", "---dm-----" + mScreenWidth + "----" + mScreenHeight + "---dms---" + width + "-----" + height);

            mVlcVout.attachViews();

            Logger.i("commands", "commands-----22222");
            mTextureView.setRotation(0);
            // x and y are the texture's height-to-width ratio and its inverse, and the lines below
            // only log them.
            float x = Float.valueOf(height) / Float.valueOf(width);
            float y = Float.valueOf(width) / Float.valueOf(height);
            Logger.i("newConfig", "----x----" + x + "-----" + mTextureView.getScaleX() + "-----y-----" + y + "----" + mTextureView.getScaleY());
            Logger.i("getResources", "---dm-----" + mScreenWidth + "----" + mScreenHeight + "---dms---" + width + "-----" + height + "---" + Float.valueOf(mScreenHeight) / Float.valueOf(mScreenWidth) + "---------" + Float.valueOf(mScreenWidth) / Float.valueOf(mScreenHeight) + "----" + x + "---" + y);
            RelativeLayout.LayoutParams videoLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            videoLayoutParams.width = mScreenWidth;
            // The multiplication comes before the integer division. For example, a width of 1080
            // gives 1080*9 = 9720, and 9720/16 = 607 (607.5 truncated). The aspect string then
            // becomes "1080:607".
            videoLayoutParams.height = mScreenWidth * 9 / 16;
            mTextureView.setScaleX(1);
            mTextureView.setScaleY(1);
            mVlcVout.setWindowSize(mScreenWidth, mScreenWidth * 9 / 16);


            mediaPlayer.setAspectRatio(mScreenWidth + ":" + mScreenWidth * 9 / 16);
            videoLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            Logger.i("newConfig", "setLayoutParams1----Width----" + mScreenWidth + "-----Height-----" + mScreenWidth * 9 / 8);
            videoLayout.setLayoutParams(videoLayoutParams);
            // In LibVLC a scale of 0 means the video is scaled to fit the window size set above.
            mediaPlayer.setScale(0);
            mVideoSize.setVisibility(View.VISIBLE);

            // Util.photo_url is filled in by checkDeviceStatus or by event "8" from the
            // PhotoLiveViewLink entry.
            Media media = new Media(mLibVLC, Uri.parse(Util.photo_url));//視訊流地址
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_KEEP_SCREEN_ON keeps the display on while this window is visible, and
        // acquireWakeLock separately keeps the CPU running.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // 設置顯示聯機畫面
        setContentView(R.layout.activity_video);

        psDialog = new ProgressDialog(this);
        /*surface view initiation*/
        videoLayout = findViewById(R.id.video_surface_frame);

        Log.e("val", "NVTKitModel done1");
        // The loading dialog appears before any view lookup. onResumeTask or changeMode dismiss it
        // once playback starts, and onDestroy also dismisses it.
        setLoading(true);
        Log.e("val", "NVTKitModel done2");

        layout_blank = findViewById(R.id.layout_blank);
        imageView_battery = findViewById(R.id.iv_battery);
        // Back Button
        button_back = findViewById(R.id.return_back_video);
        // setOnListener  to button_back
        button_back.setFocusable(true);
        button_back.setFocusableInTouchMode(true);
        button_back.setOnClickListener(new ImageView.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.i("button_back", "button_back" + mode);
                // finish leads to onPause and onDestroy, which stop playback, cancel the blink
                // timer and release the device model.
                finish();
            }
        });
        // The panel setup must finish before onResume runs, because onResumeTask uses
        // seekBar_MovieEV and the buttons that these methods look up.
        initMovieLeftPanel();
        initMovieRightPanel();
        initMovieTopPanel();
        initPhotoRightPanel();
        mTextureView = findViewById(R.id.mTextureView);
        mTimer = findViewById(R.id.timer);
        mLl_time = findViewById(R.id.ll_time);
        mLl_tab = findViewById(R.id.ll_tab);
        mLl_time.setVisibility(View.GONE);
        acquireWakeLock();
        // The ListenerInternet latch keeps this from registering a second receiver if it is called
        // again.
        ListenerInternet();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mDisplayWidth = dm.widthPixels;
        mDisplayHeight = dm.heightPixels;
    }

    /**
     * The null check stops repeated calls from stacking acquisitions, and releaseWakeLock in
     * onPause drops the single lock. A partial lock keeps the CPU running, not the screen.
     */
    private void acquireWakeLock() {
        if (mWakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP
                    | PowerManager.PARTIAL_WAKE_LOCK, getClass().getCanonicalName());
            mWakeLock.acquire();
        }
    }

    /**
     * Setting the field to null lets the next acquireWakeLock create and take a new lock. Both
     * onPause and onDestroy call this method, and the second call does nothing.
     */
    private void releaseWakeLock() {
        if (mWakeLock != null) {
            mWakeLock.release();
            mWakeLock = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        event.getAction();
        return super.onTouchEvent(event);
    }

    /**
     * Runs on the UI thread after onResume's heartbeat succeeds. The AP state chooses the path.
     * When disabled, it shows loading, syncs the clock, sends command 8010, checks status and
     * starts Video or Photo. When enabled, it checks status and starts movie live view. Any other
     * AP state does nothing beyond the listener setup.
     */
    private void onResumeTask() {
        Intent intent = getIntent();
        mLiving = intent.getStringExtra("Living");
        Logger.i("mLiving", "--------------" + mLiving);
        hidePanel = true;
        // The instance is created for its constructor's side effects with this activity and
        // videoHandler, and it is not stored.
        new NVTKitModel(this, videoHandler);

        // Resetting first makes the new registration replace whatever listener an earlier resume
        // left behind.
        NVTKitModel.resetWifiEventListener();
        NVTKitModel.setWifiEventListener(eventHandler);
        seekBar_MovieEV.setVisibility(View.GONE);

        if (NVTKitModel.getWifiApState().equals(Util.WIFI_AP_STATE.WIFI_AP_STATE_DISABLED) == true) {
            setLoading(true); //先show dialog

            //set time

            Syn_time();

            Logger.i("checkDeviceStatus", "--------------WIFI_AP_STATE_DISABLED");

            new Thread(new Runnable() {
                @Override
                public void run() {
                    String result = NVTKitModel.customFunctionForCommand(Util.Set_cmd("8010", "0"));

                    Logger.i("Command", "-------NVTKitModel-------" + result);

                    // mode is set to 1 before the status check, so checkDeviceStatus takes its
                    // movie branches (the 2002 resolution lookup and the hh:mm:ss label) even on
                    // the Photo path.
                    mode = 1;
                    final boolean checkDeviceStatus = checkDeviceStatus();//這裡是查询相机的状态
                    // A failed check (no heartbeat, a null reply or an empty size list) ends the
                    // thread with the loading dialog from above still shown. Only the heartbeat
                    // failure also opens the init-fail dialog.
                    if (checkDeviceStatus == false) {
                        return;
                    }

                    if (mLiving.equals("Video") == true) {
                        Logger.i("checkDeviceStatus", "--------------MODE_MOVIE");
                        // A null reply means the device did not confirm the mode change, and the
                        // thread returns with loading still shown.
                        if (NVTKitModel.changeMode(1) == null) {
                            Log.e("VideoActivity", "mode_change fail");
                            return;
                        }

                        // Shows the record controls, hides capture, starts the movie live view and
                        // dismisses the loading dialog on the UI thread.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                button_capture.setVisibility(View.GONE);
                                button_record.setVisibility(View.VISIBLE);
                                image_record.setVisibility(View.VISIBLE);
                                Logger.i("play", "play-------------2222");
                                NVTKitModel.videoPlayForLiveView(VideoActivity.this, videoLayout, videoHandler, mTextureView, VideoActivity.this);
                                setLoading(false);
                            }
                        });
                        runOnUiThread(new Runnable() {
                            public void run() {
                                NVTKitModel.videoPlayForLiveView(VideoActivity.this, videoLayout, videoHandler, mTextureView, VideoActivity.this);

                            }
                        });
                        // The blink task fires every 1000 ms after a 1000 ms delay. On the
                        // disabled-AP path only Video starts it, so in Photo there is no blinking.
                        blinkTimer = new Timer(true);
                        MyTimerTask task = new MyTimerTask();
                        blinkTimer.schedule(task, 1000, 1000);
                    } else if (mLiving.equals("Photo") == true) {

                        // The photo stream and capture controls are posted before the mode change,
                        // and then again after changeMode(0) is confirmed. The second post also
                        // dismisses loading.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                image_record.setVisibility(View.INVISIBLE);
                                button_capture.setVisibility(View.VISIBLE);
                                button_record.setVisibility(View.GONE);
                                NVTKitModel.videoPlayForPhotoCapture(VideoActivity.this, videoLayout, videoHandler, mTextureView, VideoActivity.this);
                            }
                        });
                        Logger.i("checkDeviceStatus", "--------------MODE_PHOTO");

                        if (NVTKitModel.changeMode(0) == null) {
                            Log.e("VideoActivity", "mode_change fail");
                            return;
                        }
                        runOnUiThread(new Runnable() {
                            public void run() {
                                button_capture.setVisibility(View.VISIBLE);
                                button_record.setVisibility(View.GONE);
                                image_record.setVisibility(View.INVISIBLE);

                                NVTKitModel.videoPlayForPhotoCapture(VideoActivity.this, videoLayout, videoHandler, mTextureView, VideoActivity.this);
                                setLoading(false);
                            }
                        });
                    }

                    NVTKitModel.autoTestDone();

                    // The queried mode is only logged.
                    String qryCurrentState = NVTKitModel.qryMode();
                    Logger.i("qryMode", "----" + qryCurrentState);


                }


            }).start();
        } else if (NVTKitModel.getWifiApState().equals(Util.WIFI_AP_STATE.WIFI_AP_STATE_ENABLED)) {
            // The listener is set a second time here, after the reset and set at the top of the
            // method.
            NVTKitModel.setWifiEventListener(eventHandler);
            Logger.i("checkDeviceStatus", "--------------WIFI_AP_STATE_ENABLED");
            mode = 1;

            new Thread(new Runnable() {
                public void run() {

                    final boolean checkDeviceStatus = checkDeviceStatus();
                    if (checkDeviceStatus == false) return;

                    if (NVTKitModel.changeMode(1) == null) {
                        Log.e("VideoActivity", "mode_change fail");
                        return;
                    }
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Logger.i("play", "play-------------33333");
                            NVTKitModel.videoPlayForLiveView(VideoActivity.this, videoLayout, videoHandler, mTextureView, VideoActivity.this);
                            setLoading(false);

                        }
                    });
                    NVTKitModel.autoTestDone();
                }
            }).start();
            // Unlike the Video path, this timer starts on the UI thread at once, before the worker
            // thread has reached the device.
            blinkTimer = new Timer(true);
            MyTimerTask task = new MyTimerTask();
            blinkTimer.schedule(task, 1000, 1000);
        }
    }

    public NetworkConnectChangedReceiver mNetReceiver;

    @Override
    protected void onResume() {
        super.onResume();
        acquireWakeLock();

        new Thread(new Runnable() {
            public void run() {
                if (NVTKitModel.devHeartBeat() == null) {
                    Log.e("VideoActivity", "heartbeat no response");
                    Log.e("VideoActivity", Util.device_ip);
                    isHeart = false;
                    if (power_off == true) {
                        setProcessing(true);
                    }
                } else {
                    isHeart = true;
                    runOnUiThread(new Runnable() {
                        public void run() {

                            onResumeTask();
                        }
                    });
                }
            }
        }).start();
        // The heartbeat thread above runs concurrently, so this reads the isHeart value left by an
        // earlier heartbeat. On a first resume it is false.
        if (isHeart) {
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    NVTKitModel.setMovieBRCEnableFWAdjust(true);
                }
            });
            t.start();
            try {
                // join blocks the UI thread until setMovieBRCEnableFWAdjust returns.
                t.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPause() {
        // 釋放應用裝置畫面與播放的內容
        isBRC = false;
        // The firmware-adjust disable runs on its own thread and is not joined, so onPause
        // continues while it is in flight.
        if (isHeart) {
            isBRC = false;

            new Thread(new Runnable() {
                @Override
                public void run() {
                    NVTKitModel.setMovieBRCEnableFWAdjust(false);
                }
            }).start();
        }
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
        // The next resume starts a new blink timer and takes the wake lock again.
        if (blinkTimer != null) {
            blinkTimer.cancel();
        }
        releaseWakeLock();
        super.onPause();
        NVTKitModel.videoStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseWakeLock();
        if (mNetReceiver != null) {
            unregisterReceiver(mNetReceiver);
        }
        NVTKitModel.releaseNVTKitModel();

        NVTKitModel.removeWifiEventListener();
        if (eventHandler != null) {
            eventHandler = null;
        }
        if (mErorrDialog != null) {
            mErorrDialog.cancel();
            mErorrDialog = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer = null;
        }

        // setLoading posts the dismissal, which runs after onDestroy returns.
        setLoading(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and finishes the activity directly, instead of going through the
        // default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * The maximum recording time in seconds, as the device returns it. checkDeviceStatus formats
     * it as hh:mm:ss in movie mode.
     */
    private String max_rec_time = null;
    private String free_capture_num = null;
    /**
     * A parallel list to movie_res_indexList, where entry i is the label for the index at position
     * i. The label is shown when status key 2002 matches that index.
     */
    private ArrayList<String> movie_res_infoList;
    private ArrayList<String> movie_res_indexList;
    private Map<String, String> deviceStatusMap;
    /**
     * 1 selects movie live view and 0 selects photo capture, as changeMode and the Video and Photo
     * paths use them. changeMode sets it before the device confirms.
     */
    private int mode = 1;
    boolean isRecAble = true;
    private ImageView mImageView_gps;
    private ImageView mView_motion;

    private ImageView mView_p;

    /**
     * The left panel stays invisible while recording, whatever value is passed.
     */
    private void setMovieVisible(int isVisible) {
        movie_leftPanel.setVisibility(isVisible);
        if (isRecording == true) movie_leftPanel.setVisibility(View.INVISIBLE);
        movie_rightPanel.setVisibility(isVisible);
    }

    private void setPhotoVisible(int isVisible) {
        movie_leftPanel.setVisibility(isVisible);
        photo_rightPanel.setVisibility(isVisible);
    }

    /**
     * Blocking, so it must be called off the UI thread. It steps through heartbeat, init state,
     * card, live view links, battery, resolution list, device status, commands 8006, 8012 and
     * 3020, then the max record time and photo count. It returns false at the first null or empty
     * reply. It also returns true when the init state is 2 or 3 and isHeartbeat was never set,
     * because the whole query block is skipped then.
     */
    private boolean checkDeviceStatus() {
        if (NVTKitModel.devHeartBeat() == null) {
            Log.e("VideoActivity", "heartbeat no response");
            Log.e("VideoActivity", Util.device_ip);
            setProcessing(true);
            return false;
        }

        // Init state 2 shows a warning dialog. One button (id save) opens MainvActivity and
        // finishes, and the other (id close) only dismisses the dialog.
        if (NVTKitModel.getInitState() == 2) {
            runOnUiThread(new Runnable() {
                public void run() {
                    mPsdialog = new SettingDialog(VideoActivity.this,
                            new SettingDialog.MyListener() {

                                public void onClick(View v) {
                                    switch (v.getId()) {
                                        case R.id.close:
                                            mPsdialog.dismiss();
                                            break;
                                        case R.id.save:
                                            mPsdialog.dismiss();
                                            Intent intent = new Intent(VideoActivity.this, MainvActivity.class);
                                            startActivity(intent);
                                            finish();
                                            break;
                                    }
                                }
                            });
                    mPsdialog.Show();
                    mPsdialog.msg(R.string.Warning, R.string.BadCommand);
                    mPsdialog.but(R.string.ok, R.string.setting_cancel);
                }
            });
        } else if (NVTKitModel.getInitState() == 3) {

            // Init state 3 replaces psDialog with a non-cancellable dialog whose Close button
            // finishes the activity.
            runOnUiThread(new Runnable() {
                public void run() {
                    psDialog = new ProgressDialog(VideoActivity.this);
                    psDialog.setMessage("Unknown Device!!");
                    psDialog.setCancelable(false);
                    psDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Close", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                    psDialog.show();
                }
            });
        } else {
            isHeartbeat = true; //start when success
            if (NVTKitModel.getWifiApState().equals(Util.WIFI_AP_STATE.WIFI_AP_STATE_DISABLED)) {

                // The device MAC is stored under "device_info" only on the disabled-AP path.
                // commit writes synchronously, which this worker thread can afford.
                SharedPreferences preferences = getSharedPreferences("device_info", MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("device_mac", NVTKitModel.getDeviceMac());
                editor.commit();
            }
        }

        if (isHeartbeat == true) {

            String ack_card = NVTKitModel.qryCardStatus();
            if (ack_card == null) return false;

            // Card code "1" marks the card usable and checks free space. "0", "2" and 3024 to 3029
            // mark it unusable. Any other code leaves NVTKitModel.isRecAble as it was.
            switch (ack_card) {
                case "0":
                    NVTKitModel.isRecAble = false;
                    break;

                case "1":
                    NVTKitModel.isRecAble = true;
                    String space = NVTKitModel.qryDiskSpace();
                    if (space == null) return false;
                    // Converts bytes to GiB. For example 31457280 bytes gives about 0.0293, below
                    // the 0.03 limit (about 30.7 MiB). A non-numeric reply throws here.
                    double spaceGB = Double.parseDouble(space) / 1024 / 1024 / 1024;
                    Logger.i("space", "space--:" + spaceGB);
                    if (spaceGB < 0.03) { //記憶卡空間不足30M
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Sd_full();
                            }
                        });
                    }
                    break;

                case "2":
                case "3024":
                case "3025":
                case "3026":
                case "3027":
                case "3028":
                case "3029":
                    NVTKitModel.isRecAble = false;
                    break;

            }
            // The error toast also appears when isRecAble is still false from an earlier call and
            // the card code did not change it.
            runOnUiThread(new Runnable() {
                public void run() {
                    if (NVTKitModel.isRecAble == false) {
                        Toast.makeText(VideoActivity.this, R.string.SD_card_ERROR, Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // Each live view link is copied only when its key is present, so a missing key keeps
            // the previous Util URL.
            Map map = NVTKitModel.get_liveView_FMT();
            if (map != null && map.get("MovieLiveViewLink") != null) {
                Util.movie_url = map.get("MovieLiveViewLink").toString();

            }
            if (map != null && map.get("PhotoLiveViewLink") != null) {
                Util.photo_url = map.get("PhotoLiveViewLink").toString();

            }

            String ack_battery = NVTKitModel.qryBatteryStatus();
            if (ack_battery == null) {
                Log.e("ack_battery", "battery no response");
                return false;
            }
            Log.e("play", "----" + ack_battery + "------fwversion-----:" + mFwversion);


            runOnUiThread(new Runnable() {
                public void run() {
                    // Battery codes "0" to "5" select an icon, and any other reply leaves the
                    // current icon.
                    switch (ack_battery) {
                        case "0":
                            imageView_battery.setImageResource(R.drawable.battery_full);
                            break;
                        case "1":
                            imageView_battery.setImageResource(R.drawable.battery_75);
                            break;
                        case "2":
                            imageView_battery.setImageResource(R.drawable.battery_half);
                            break;
                        case "3":
                            imageView_battery.setImageResource(R.drawable.battery_zero);
                            break;
                        case "4":
                            imageView_battery.setImageResource(R.drawable.battery_25);
                            break;
                        case "5":
                            imageView_battery.setImageResource(R.drawable.battery_charging);
                            break;
                    }
                }
            });
            ParseResult parse_result = NVTKitModel.qryDeviceRecSizeList();
            if (parse_result == null) return false;
            movie_res_indexList = parse_result.getRecIndexList();
            movie_res_infoList = parse_result.getRecInfoList();

            // An empty index list makes the 2002 resolution lookup impossible, so the check fails
            // here.
            if (movie_res_indexList.isEmpty()) {
                Log.e("VideoActivity", "query_movie_size fail");
                return false;
            }
            deviceStatusMap = NVTKitModel.qryDeviceStatus();
            Logger.i("qryDeviceStatus", "qryDeviceStatus-----" + deviceStatusMap);
            final String command = NVTKitModel.customFunctionForCommand(Util.Set_cmdStrs("8006"));
            final String coms = NVTKitModel.customFunctionForCommand(Util.Set_cmdStrs("8012"));
            Logger.i("commands", "commands-----" + command);

            runOnUiThread(new Runnable() {
                public void run() {
                    if (coms != null) {
                        XmlBean object = XmlHelper.getInstance().getObject(XmlBean.class, coms, "root");
                        String status = object.getValue();
                    }
                }
            });

            // The 8006 reply is parsed with root element "root", and its value selects the tab
            // set. "0" and "2" call RemoveTabs(0), "1" calls RemoveTabs(1) and "3" calls
            // RemoveTabs(3). Any other value, including a null one that String.valueOf turns into
            // "null", leaves the tabs as they are.
            XmlBean object = XmlHelper.getInstance().getObject(XmlBean.class, command, "root");
            String status = object.getValue();
            Logger.i("command", "command-----" + command + "---8006--" + status);
            runOnUiThread(new Runnable() {
                public void run() {
                    switch (String.valueOf(status)) {
                        case "0":
                            RemoveTabs(0);
                            break;
                        case "1":
                            RemoveTabs(1);
                            break;
                        case "2":
                            RemoveTabs(0);
                            break;
                        case "3":
                            RemoveTabs(3);
                            break;
                    }
                }
            });
            String command1 = NVTKitModel.customFunctionForCommand(Util.Set_cmdStrs("3020"));
            Logger.i("command", "command-----" + command + "-----" + command1);
            // The null check on the status map comes after the map was logged and after the
            // commands above were sent.
            if (deviceStatusMap == null) return false;

            for (Map.Entry<String, String> entry : deviceStatusMap.entrySet()) {
                final String key = entry.getKey();
                final String val = entry.getValue();
                // The resolution label is updated only in movie mode. The value is matched against
                // the index list, and the first match sets the label at the same position of the
                // info list.
                if (key.equals("2002") && mode == 1) {
                    for (int i = 0; i < movie_res_indexList.size(); ++i) {
                        if (val.equals(movie_res_indexList.get(i))) {
                            final int index = i;
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    resTextView.setText(movie_res_infoList.get(index));
                                }
                            });
                            break;
                        }
                    }
                }
                if (key.equals("2005")) {//[id=2005]
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // The device EV index is mirrored onto the bar. For example, a val of
                            // "4" gives progress 8, and onStopTrackingTouch maps progress 8 back
                            // to EV 4. A non-numeric value throws inside this UI runnable.
                            seekBar_MovieEV.setProgress(12 - Integer.valueOf(val));
                        }
                    });

                }
                if (key.equals("1002")) {
                    if (mode == 0) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                            }
                        });
                    }
                }
                // Both key 2016 and key 2001 set isRecording, and only 2016 also sets istime. If
                // both are present, the one iterated later decides the final isRecording.
                if (key.equals("2016")) {
                    if (val.equals("1")) {  // is recording
                        isRecording = true;
                        istime = false;
                        Logger.i("val", "----------------isRecording-true");
                    } else {
                        Logger.i("val", "----------------isRecording-false");
                        isRecording = false;
                        istime = true;
                    }
                    setRecordUI();
                }

                if (key.equals("2001")) {

                    if (val.equals("1")) {
                        isRecording = true;
                        Logger.i("val", "----------------isRecording-true");

                    } else {
                        Logger.i("val", "----------------isRecording-false");
                        isRecording = false;

                    }
                    setRecordUI();


                    Logger.i("val", "----------------DefineTable.MOVIE_MODE---" + key + "------" + val);
                }
            }

            // Remaining capacity is queried only when the card is usable, and a null reply for
            // either value fails the check.
            if (NVTKitModel.isRecAble == true) {
                //check rec & picture left time
                max_rec_time = NVTKitModel.qryMaxRecSec();
                if (max_rec_time == null) return false;
                free_capture_num = NVTKitModel.qryMaxPhotoNum();
                if (free_capture_num == null) return false;
            }
            runOnUiThread(new Runnable() {
                public void run() {
                    // runOnUiThread runs at once when called on the UI thread, so setRecordUI's
                    // changes happen before the label below is written. The label then overwrites
                    // any "(Recording...)" text.
                    setRecordUI();

                    if (NVTKitModel.isRecAble == true) {
                        if (mode == 0) {
                            recordTimeTextView.setText(free_capture_num);
                        } else if (mode == 1) {
                            int time = Integer.valueOf(max_rec_time);

                            // For example, 3725 seconds gives 3725/3600 = 1, 3725/60 % 60 = 62 %
                            // 60 = 2 and 3725 % 60 = 5, which shows "01:02:05". A non-numeric
                            // reply throws here.
                            recordTimeTextView.setText(String.format("%02d", (time / 3600)) + ":" + String.format("%02d", time / 60 % 60) + ":" + String.format("%02d", time % 60));
                        }
                    }
                }
            });
        }

        return true;
    }


    /**
     * Clears the tab strip and rebuilds it with the first two titles. Mode 0 selects position 1,
     * mode 1 selects position 0, and mode 3 selects neither. Any other mode leaves the strip
     * empty. Selecting a tab here runs the tab listener, so mRecmode follows the selected position
     * when not recording.
     */
    private void RemoveTabs(int Mode) {
        mTabLayout.removeAllTabs();
        switch (Mode) {
            case 0:
                mTabLayout.addTab(mTabLayout.newTab().setText(sTitle[0]).setIcon(R.drawable.tab_dots), false);
                mTabLayout.addTab(mTabLayout.newTab().setText(sTitle[1]).setIcon(R.drawable.tab_dot), true);
                break;
            case 1:
                mTabLayout.addTab(mTabLayout.newTab().setText(sTitle[0]).setIcon(R.drawable.tab_dot), true);
                mTabLayout.addTab(mTabLayout.newTab().setText(sTitle[1]).setIcon(R.drawable.tab_dots), false);
                break;
            case 3:
                mTabLayout.addTab(mTabLayout.newTab().setText(sTitle[0]).setIcon(R.drawable.tab_dots), false);
                mTabLayout.addTab(mTabLayout.newTab().setText(sTitle[1]).setIcon(R.drawable.tab_dots), false);
                break;
        }

    }

    /**
     * Inflates item_view with the given title and icon resource, and returns the view without
     * attaching it to a parent.
     */
    private View tab_icon(String title, int tab_draw) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.item_view, null);
        TextView tab_title = view.findViewById(R.id.tab_text);
        tab_title.setText(title);
        ImageView tab_icoon = view.findViewById(R.id.tab_icon);
        tab_icoon.setImageResource(tab_draw);

        return view;
    }

    private void initMovieLeftPanel() {

        mTabLayout = findViewById(R.id.video_tab_layout);
        mRl_video_layout = findViewById(R.id.rl_video_layout);
        mTabLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Toast.makeText(VideoActivity.this, R.string.Please_stop_recording, Toast.LENGTH_LONG).show();
            }
        });

        // When not recording, the selected tab gets the filled icon and red selected text, and
        // mRecmode takes its position (0 to 2). While recording, only a toast appears. TabLayout
        // has already changed the selection, so mRecmode and the icons stay as they were while the
        // selected tab moves.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (isRecording == false) {
                    tab.setIcon(R.drawable.tab_dot);

                    mTabLayout.setTabTextColors(getResources().getColor(R.color.white), getResources().getColor(R.color.actionsheet_red));
                    int i = tab.getPosition();
                    switch (i) {
                        case 0:
                            mRecmode = i;
                            break;
                        case 1:
                            mRecmode = i;
                            break;
                        case 2:
                            mRecmode = i;
                            break;
                    }
                } else {
                    Toast.makeText(VideoActivity.this, R.string.Please_stop_recording, Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

                if (isRecording == false) {
                    // When not recording, the unselected tab gets the hollow icon. The second
                    // color argument is the selected-text color, so every tab's text stays white
                    // until onTabSelected sets red again.
                    tab.setIcon(R.drawable.tab_dots);
                    mTabLayout.setTabTextColors(getResources().getColor(R.color.white), getResources().getColor(R.color.white));
                } else {
                    Toast.makeText(VideoActivity.this, R.string.Please_stop_recording, Toast.LENGTH_LONG).show();
                }


            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        movie_leftPanel = findViewById(R.id.layout_left);
        image_record = findViewById(R.id.image_onRecord);
        button_changeMode = findViewById(R.id.button_mode_switch);

        button_changeMode.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.i("button_changeMode", "----------" + mode);
                // Toggles between movie (1) and photo (0). changeMode updates mode at once, so a
                // quick second click toggles back even before the device has answered.
                if (mode == 1) {

                    changeMode(0);
                } else {
                    changeMode(1);
                }

            }
        });

        button_MovieEV = findViewById(R.id.button_MovieEV);


        button_MovieEV.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While recording, this button does nothing. It does not toggle the bar and shows
                // no message.
                if (isRecording == false) {

                    if (hideEV) {
                        hideEV = false;
                        seekBar_MovieEV.setVisibility(View.VISIBLE);
                        button_MovieEV.setBackgroundResource(R.mipmap.ev_adjust);

                    } else {
                        hideEV = true;
                        seekBar_MovieEV.setVisibility(View.GONE);
                        button_MovieEV.setBackgroundResource(R.mipmap.ev_off);
                    }
                }
            }

        });

        mSeek = 0;
        seekBar_MovieEV = findViewById(R.id.seekBar_MovieEV);
        seekBar_MovieEV.setVisibility(View.GONE);
        button_MovieEV.setBackgroundResource(R.mipmap.ev_off);
        seekBar_MovieEV.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Only applies when the touch ends and recording is off. Progress p outside 0 to 12
            // leaves mSeek at its last value. For example, progress 3 sets mSeek to 9, which is
            // sent as "9".
            public void onStopTrackingTouch(final SeekBar seekBar) {
                if (isRecording == false) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            // the seek bar position maps in reverse onto the EV index
                            switch (seekBar_MovieEV.getProgress()) {
                                case 0:
                                    mSeek = 12;
                                    break;
                                case 1:
                                    mSeek = 11;
                                    break;
                                case 2:
                                    mSeek = 10;
                                    break;
                                case 3:
                                    mSeek = 9;
                                    break;
                                case 4:
                                    mSeek = 8;
                                    break;
                                case 5:
                                    mSeek = 7;
                                    break;
                                case 6:
                                    mSeek = 6;
                                    break;
                                case 7:
                                    mSeek = 5;
                                    break;
                                case 8:
                                    mSeek = 4;
                                    break;
                                case 9:
                                    mSeek = 3;
                                    break;
                                case 10:
                                    mSeek = 2;
                                    break;
                                case 11:
                                    mSeek = 1;
                                    break;
                                case 12:
                                    mSeek = 0;
                                    break;
                            }

                            NVTKitModel.setMovieEV(String.valueOf(mSeek));
                            Log.e("seekBar", "seekBar_MovieEV=====" + (mSeek));
                        }
                    }).start();
                } else {

                    Toast.makeText(VideoActivity.this, R.string.Unable_to_get_the_brightness, Toast.LENGTH_SHORT).show();

                }
            }
        });
    }


    private void initMovieRightPanel() {
        movie_rightPanel = findViewById(R.id.layout_right);
        mImageView_gpsl = findViewById(R.id.imageView_gpsl);
        mImageView_gps = findViewById(R.id.imageView_gps);
        mView_motion = findViewById(R.id.imageView_motion);
        mView_p = findViewById(R.id.imageView_p);
        mView_motion.setVisibility(View.INVISIBLE);
        mView_p.setVisibility(View.INVISIBLE);
        mVideo_title = findViewById(R.id.Video_title);
        mVideoSize = findViewById(R.id.video_size);
        mVideoSize.setVisibility(View.GONE);
        mVideoSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the requested orientation between portrait and landscape.
                // onConfigurationChanged then resizes the frame and the VLC window for the new
                // orientation.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                }
            }
        });

        button_record = findViewById(R.id.button_record);
        // Works only while the card is usable. A worker thread sends the start or stop command
        // chosen by mRecmode, and on a reply it flips isRecording, locks or unlocks the tabs and
        // refreshes the UI. It then restarts the live view on that same thread after a 100 ms
        // pause.
        button_record.setOnClickListener(new ImageView.OnClickListener() {
            public void onClick(View arg0) {
                Logger.i("val", "----------------recordStart-" + mRecmode);
                if (NVTKitModel.isRecAble == true) {
                    setLoading(true);

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // isRecording is read when the thread runs, not when the click
                            // happens.
                            if (isRecording == false) {
                                String result = "";
                                if (mRecmode == 0) {
                                    result = NVTKitModel.customFunctionForCommand(Util.Set_cmd("8004", "1"));
                                } else if (mRecmode == 1) {
                                    result = NVTKitModel.recordStart();
                                } else if (mRecmode == 2) {
                                    result = NVTKitModel.customFunctionForCommand(Util.Set_cmd("8005", "1"));
                                }

                                Logger.i("val", "----------------recordStart-" + result);

                                // A null reply means no answer. Recording state and tabs stay
                                // unchanged, and a timeout toast is shown.
                                if (result == null) {
                                    setLoading(false);
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            Toast.makeText(VideoActivity.this, R.string.time_out, Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                    return;
                                }

                                // The tabs are locked while recording, so that mRecmode cannot
                                // change between start and stop.
                                setTabLayoutCanClick(false);

                                isRecording = true;
                                setRecordUI();

                            } else {
                                String result = "";
                                if (mRecmode == 0) {
                                    result = NVTKitModel.customFunctionForCommand(Util.Set_cmd("8004", "0"));
                                } else if (mRecmode == 1) {
                                    result = NVTKitModel.recordStop();
                                } else if (mRecmode == 2) {
                                    result = NVTKitModel.customFunctionForCommand(Util.Set_cmd("8005", "0"));
                                }
                                Logger.i("val", "----------------recordStop-" + result);
                                // A failed stop dismisses loading without a toast, and the UI
                                // keeps showing recording.
                                if (result == null) {
                                    setLoading(false);
                                    return;
                                }
                                setTabLayoutCanClick(true);
                                isRecording = false;
                                setRecordUI();
                            }
                            setLoading(false);
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            NVTKitModel.videoPlayForLiveView(VideoActivity.this, videoLayout, videoHandler, mTextureView, VideoActivity.this);
                            NVTKitModel.autoTestDone();
                        }
                    }).start();
                } else {
                    // isfull is 4 only after event "-7".
                    if (isfull == 4) {
                        Sd_full();
                    } else
                        Toast.makeText(VideoActivity.this, R.string.sd_error, Toast.LENGTH_LONG).show();
                }
            }
        });

        button_pic_on_record = findViewById(R.id.button_pic_on_record);
        // Only works during recording. A blank overlay covers the view while
        // movie_rec_trigger_rawenc runs. The overlay is hidden on a reply, and a null reply only
        // dismisses loading.
        button_pic_on_record.setOnClickListener(new ImageView.OnClickListener() {
            public void onClick(View arg0) {
                if (isRecording) {
                    setLoading(true);
                    layout_blank.setVisibility(View.VISIBLE);
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            if (NVTKitModel.movie_rec_trigger_rawenc() != null) {
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        layout_blank.setVisibility(View.GONE);
                                    }
                                });
                                setLoading(false);
                                NVTKitModel.autoTestDone();
                                return;
                            } else {
                                setLoading(false);
                                return;
                            }
                        }
                    }).start();
                } else {
                    Toast.makeText(VideoActivity.this, "Not in REC!!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Child 0 of the TabLayout is the LinearLayout strip that holds the tab views, and the
     * clickable flag is set on each of them. The cast throws if that first child is not a
     * LinearLayout.
     */
    public void setTabLayoutCanClick(boolean isCanClick) {

        LinearLayout tabs = (LinearLayout) mTabLayout.getChildAt(0);

        for (int i = 0; i < tabs.getChildCount(); i++) {

            View tabView = tabs.getChildAt(i);

            if (tabView != null) {

                tabView.setClickable(isCanClick);

            }

        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int mScreenWidth = dm.widthPixels;
            int mScreenHeight = dm.heightPixels;
            Logger.i("newConfig", "----Width----" + mDisplayWidth + "-----Height-----" + mDisplayHeight);
            RelativeLayout.LayoutParams videoLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            videoLayoutParams.width = mDisplayWidth;
            videoLayoutParams.height = mDisplayWidth * 9 / 16;
            mVlcVout.setWindowSize(mScreenWidth, mDisplayWidth * 9 / 16);
            mediaPlayer.setAspectRatio(mScreenWidth + ":" + mDisplayWidth * 9 / 16);
            videoLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            videoLayout.setLayoutParams(videoLayoutParams);

        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int mScreenWidth = dm.widthPixels;
            int mScreenHeight = dm.heightPixels;
            mTextureView.setRotation(0);
            RelativeLayout.LayoutParams videoLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            videoLayoutParams.setMargins(0, 0, 0, 0);
            mTextureView.setScaleX(1);
            mTextureView.setScaleY(1);
            mVlcVout.setWindowSize(mScreenWidth, mScreenHeight);
            mediaPlayer.setAspectRatio(mScreenWidth + ":" + mScreenHeight);
            videoLayout.setLayoutParams(videoLayoutParams);
            Logger.i("newConfig", "----Width----" + mScreenWidth + "-----Height-----" + mScreenHeight + "--mTextureView.getWidth()--" + mTextureView.getWidth() + "--mTextureView.getHeight()---" + mTextureView.getHeight() + "--mRl_video_layout.getWidth()--" + mRl_video_layout.getWidth() + "--mRl_video_layout.getHeight()---" + mRl_video_layout.getHeight());
        }
    }

    private void initMovieTopPanel() {
        resTextView = findViewById(R.id.textView_top_resolution);
        recordTimeTextView = findViewById(R.id.textView_top_max_record_time);
    }

    /**
     * Capture works only while the card is usable. A reply map updates the remaining-photo label
     * from FREEPICNUM and hides the blank overlay, and a null reply only dismisses loading.
     */
    private void initPhotoRightPanel() {
        photo_rightPanel = findViewById(R.id.photo_layout_right);
        button_capture = findViewById(R.id.button_capture);
        button_capture.setVisibility(View.GONE);
        button_capture.setOnClickListener(new ImageView.OnClickListener() {
            public void onClick(View arg0) {
                if (NVTKitModel.isRecAble == true) {
                    setLoading(true);
                    layout_blank.setVisibility(View.VISIBLE);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            final Map<String, String> result = NVTKitModel.takePhoto();

                            if (result == null) {
                                setLoading(false);
                                return;
                            }

                            runOnUiThread(new Runnable() {
                                public void run() {
                                    layout_blank.setVisibility(View.GONE);
                                    free_capture_num = result.get("FREEPICNUM");
                                    recordTimeTextView.setText(free_capture_num);
                                }
                            });

                            setLoading(false);
                        }
                    }).start();
                } else {
                    Toast.makeText(VideoActivity.this, R.string.sd_card_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * mode takes the new value immediately and keeps it even if the device rejects the change. On
     * success the thread waits one second, starts the photo stream for 0 or the live view for 1,
     * dismisses loading and reruns checkDeviceStatus. The button background is set right away on
     * the calling thread.
     */
    private void changeMode(final int selectType) {
        mode = selectType;
        setLoading(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (NVTKitModel.changeMode(selectType) != null) {

                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (selectType == 0) {
                        NVTKitModel.videoPlayForPhotoCapture(VideoActivity.this, videoLayout, videoHandler, mTextureView, VideoActivity.this);
                    } else if (selectType == 1) {
                        Logger.i("play", "play-------------44444");
                        NVTKitModel.videoPlayForLiveView(VideoActivity.this, videoLayout, videoHandler, mTextureView, VideoActivity.this);
                    }
                    setLoading(false);
                    final boolean checkDeviceStatus = checkDeviceStatus();
                    if (checkDeviceStatus == false) return;
                    NVTKitModel.autoTestDone();
                } else {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(VideoActivity.this, "changeMode fail!!!", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
        if (selectType == 1) {
            button_changeMode.setBackgroundResource(R.drawable.mode_changeto_still);
        } else {
            button_changeMode.setBackgroundResource(R.drawable.mode_changeto_video);
        }
    }

    /**
     * Any thread may call this, since all view work is posted to the UI thread. Each call while
     * recording resets the chronometer base to now, so a later status refresh restarts the
     * displayed time at zero.
     */
    public void setRecordUI() {
        runOnUiThread(new Runnable() {
            public void run() {
                Logger.i("record", "setRecordUI:" + isRecording);
                if (isRecording == false) {
                    image_record.setVisibility(View.VISIBLE);
                    button_record.setImageResource(R.mipmap.shutter_rec_start);
                    hidePanel = true;
                    mTimer.stop();
                    mLl_tab.setVisibility(View.VISIBLE);
                    mLl_time.setVisibility(View.GONE);
                } else {
                    mTimer.setBase(SystemClock.elapsedRealtime());
                    mTimer.start();
                    mLl_tab.setVisibility(View.GONE);
                    if (istime) {
                        mLl_time.setVisibility(View.VISIBLE);
                    } else {
                        mLl_time.setVisibility(View.GONE);
                    }
                    image_record.setVisibility(View.VISIBLE);
                    button_record.setImageResource(R.mipmap.shutter_rec_stop);
                    recordTimeTextView.setText("(Recording...)");
                    hidePanel = true;
                }
            }
        });
    }

    @Override
    @SuppressLint("ResourceAsColor")
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        NVTKitModel.updateVideoSurfaces();
    }


    /**
     * Posts the work to the UI thread. Opening creates a new dialog only when none is marked as
     * shown, so repeated opens leave a single dialog. Closing keeps the reference and only
     * dismisses the dialog.
     */
    private void setLoading(final boolean isOpen) {
        this.runOnUiThread(new Runnable() {
            public void run() {

                if (isOpen) {
                    if (!isLoading) {
                        mMyProgressDialog = new MyProgressDialog(VideoActivity.this);
                        mMyProgressDialog.show();
                        mMyProgressDialog.setCancelable(true);
                        mMyProgressDialog.msg(R.string.Loading, R.string.Please_wait);
                        mMyProgressDialog.getWindow().getDecorView().setBackgroundColor(0);

                        isLoading = true;
                    }
                } else {
                    if (mMyProgressDialog != null) {
                        isLoading = false;
                        mMyProgressDialog.dismiss();
                    }

                }
            }
        });
    }

    private MyProgressDialog mMyProgressDialog;
    /**
     * Enables or disables every recording, mode, EV and capture control at once.
     */
    private void setClickable(boolean is){
        button_record.setClickable(is);
        button_pic_on_record.setClickable(is);
        button_changeMode.setClickable(is);
        button_MovieEV.setClickable(is);
        seekBar_MovieEV.setClickable(is);
        button_capture.setClickable(is);
    }

    private SettingDialog mDialog;

    /**
     * Opening is ignored while the dialog is already up or the activity is finishing. Either
     * dialog button returns to MainvActivity and finishes. Calling it with false needs an earlier
     * true, because it cancels mDialog directly.
     */
    private void setProcessing(boolean is) {
        this.runOnUiThread(new Runnable() {
            public void run() {
                if (is) {
                    if (!isProcessing && !isFinishing()) {
                        isProcessing = true;
                        final Intent intent = new Intent(VideoActivity.this, MainvActivity.class);
                        mDialog = new SettingDialog(VideoActivity.this,
                                new SettingDialog.MyListener() {

                                    public void onClick(View v) {
                                        switch (v.getId()) {
                                            case R.id.close:
                                                mDialog.cancel();
                                                startActivity(intent);
                                                finish();
                                                break;
                                            case R.id.save:
                                                mDialog.cancel();
                                                startActivity(intent);
                                                finish();
                                                break;

                                        }
                                    }
                                });
                        mDialog.Show();
                        mDialog.msg(R.string.Warning, R.string.Init_Fail);
                        mDialog.setBG();
                        mDialog.setCancelable(false);
                        mDialog.getWindow().getDecorView().setBackgroundColor(0);
                    }
                } else {

                    isProcessing = false;
                    mDialog.cancel();

                }
            }
        });
    }


    /**
     * Sends the EV value unchanged on a worker thread, and reports autoTestDone only when the
     * device replies.
     */
    private void setEV(final String value) {
        new Thread(new Runnable() {
            public void run() {
                if (NVTKitModel.setMovieEV(value) == null) return;

                NVTKitModel.autoTestDone();
            }
        }).start();
    }

    /**
     * Created with the activity on the main looper. A payload containing "&" is a code&argument
     * command: 1 switches mode, 2 sets EV from the argument, 3 does nothing, 5 clicks record, 6
     * takes a snapshot during recording, and any other code only calls autoTestDone. For example,
     * "2&4" calls setEV("4"). Payloads without "&" are checked for "qwer", then "SocketHBModel",
     * then numeric event codes.
     */
    private Handler eventHandler = new Handler() {
        @Override
        @SuppressLint("NewApi")
        public void handleMessage(android.os.Message msg) {
            String arg = msg.obj.toString();

            Logger.i("record", "------msg.obj------:" + msg.obj.toString());

            if (Util.isContainExactWord(arg, "&")) {
                String[] tmp = arg.split("&");
                Logger.i("record", "------cmd------:" + tmp);
                switch (tmp[0]) {
                    case "1":
                        button_changeMode.callOnClick();
                        break;
                    case "2":
                        setEV(tmp[1]);
                        break;
                    case "3":
                        break;
                    case "5":
                        button_record.callOnClick();
                        break;
                    case "6":
                        button_pic_on_record.callOnClick();
                        break;
                    default:
                        new Thread(new Runnable() {
                            public void run() {
                                NVTKitModel.autoTestDone();
                            }
                        }).start();
                        break;

                }

            } else if (Util.isContainExactWord(arg, "qwer")) {
                Toast.makeText(VideoActivity.this, arg, Toast.LENGTH_SHORT).show();
            } else if (Util.isContainExactWord(arg, "SocketHBModel")) {
                // A payload containing both "on" and "off" matches "on" first.
                if (Util.isContainExactWord(arg, "on")) {
                    setLoading(true);
                } else if (Util.isContainExactWord(arg, "off")) {
                    setLoading(false);
                }
            } else {
                Logger.i("record", "------info------" + arg);


                // Events "6" and "-1002" show the connection-loss dialog once through the
                // power_off latch. Events "-9" and "7" are matched but do nothing.
                if (arg.equals(String.valueOf(6))) {
                    if (power_off == true) {

                        power_off = false;
                        mErorrDialog();
                    }
                } else if (arg.equals(String.valueOf(1))) {
                    // Events "1" and "2" set the recording state from the device side and lock or
                    // unlock the tabs.
                    isRecording = true;
                    setRecordUI();
                    Logger.i("record", "WIFIAPP_RET_RECORD_STARTED");
                    setTabLayoutCanClick(false);
                } else if (arg.equals(String.valueOf(2))) {
                    Logger.i("record", "WIFIAPP_RET_RECORD_STOPPED");

                    isRecording = false;
                    setRecordUI();
                    istime = true;
                    setTabLayoutCanClick(true);

                } else if (arg.equals("-9")) {

                } else if (arg.equals(String.valueOf(7))) {


                } else if (arg.equals(String.valueOf("-7"))) {
                    // Event "-7" shows the SD-full dialog, keeps the card usable and sets isfull
                    // to 4. Events "-11" and "-12" show the same dialog but mark the card
                    // unusable. All three end recording.
                    Logger.i("mSetting_result", "---------mErorrDialog---------44444444444444444");
                    Sd_full();
                    isfull = 4;
                    NVTKitModel.isRecAble = true;

                    isRecording = false;
                    setRecordUI();
                } else if (arg.equals(String.valueOf("-11"))) {
                    Sd_full();
                    NVTKitModel.isRecAble = false;
                    isRecording = false;
                    setRecordUI();
                } else if (arg.equals(String.valueOf("-12"))) {
                    Sd_full();
                    NVTKitModel.isRecAble = false;
                    isRecording = false;
                    setRecordUI();
                } else if (arg.equals(String.valueOf(-1001))) {

                    // Event "-1001" replaces psDialog with a non-cancellable dialog whose OK
                    // button finishes the activity.
                    Toast.makeText(VideoActivity.this, "WIFIAPP_RET_CMD_SOCKET_TIMEOUT", Toast.LENGTH_SHORT).show();
                    psDialog = new ProgressDialog(VideoActivity.this);
                    if (!isFinishing()) {
                        psDialog.show();
                    }
                    psDialog.setMessage("WIFIAPP_RET_CMD_SOCKET_TIMEOUT!!! Close APP");
                    psDialog.setCancelable(false);
                    psDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "OK", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            finish();

                        }
                    });
                } else if (arg.equals(String.valueOf(-1002))) {
                    if (power_off == true) {
                        power_off = false;
                        mErorrDialog();
                    }
                } else if (arg.equals(String.valueOf(8))) {

                    new Thread(new Runnable() {
                        public void run() {
                            // Event 8 re-reads the live view links off the UI thread, then resumes
                            // playback on it, the own player only when it exists. PhotoLiveViewLink
                            // is read whenever MovieLiveViewLink is present; without it the photo
                            // link stays.
                            Map result = NVTKitModel.get_liveView_FMT();
                            if (result != null && result.get("MovieLiveViewLink") != null) {
                                Util.movie_url = result.get("MovieLiveViewLink").toString();
                                Util.photo_url = Objects.toString(result.get("PhotoLiveViewLink"), Util.photo_url);

                            }
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    if (mediaPlayer != null) mediaPlayer.play();
                                    Logger.i("play", "play-------------55555");
                                    NVTKitModel.videoPlayForLiveView(VideoActivity.this, videoLayout, videoHandler, mTextureView, VideoActivity.this);
                                }
                            });
                        }
                    }).start();

                } else if (arg.equals(String.valueOf(9))) {
                    // Event 9 sets the card usable. The toast is posted once checkDeviceStatus
                    // has refreshed the card, battery and record fields, off the UI thread.
                    NVTKitModel.isRecAble = true;
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            checkDeviceStatus();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(VideoActivity.this, R.string.SD_card_insert, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    });
                    thread.start();

                } else if (arg.equals(String.valueOf(10))) {
                    // Event "10" marks the card unusable and stops the recording state, then
                    // replaces the capacity label with fixed text.
                    NVTKitModel.isRecAble = false;
                    isRecording = false;
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(VideoActivity.this, "SD card remove!!", Toast.LENGTH_SHORT).show();
                            setRecordUI();
                            recordTimeTextView.setText("card removed");
                        }

                    });
                } else if (arg.equals(String.valueOf(1112))) {

                    new Thread(new Runnable() {
                        public void run() {
                            // Event "1112" refreshes only the battery icon, with the same
                            // code-to-icon mapping as checkDeviceStatus.
                            final String ack_battery = NVTKitModel.qryBatteryStatus();
                            if (ack_battery == null) {
                                Log.e("ack_battery", "battery no response");
                                return;
                            }
                            Log.e("play", "----" + ack_battery + "------fwversion-----:" + mFwversion);


                            runOnUiThread(new Runnable() {
                                public void run() {
                                    switch (ack_battery) {
                                        case "0":
                                            imageView_battery.setImageResource(R.drawable.battery_full);
                                            break;
                                        case "1":
                                            imageView_battery.setImageResource(R.drawable.battery_75);
                                            break;
                                        case "2":
                                            imageView_battery.setImageResource(R.drawable.battery_half);
                                            break;
                                        case "3":
                                            imageView_battery.setImageResource(R.drawable.battery_zero);
                                            break;
                                        case "4":
                                            imageView_battery.setImageResource(R.drawable.battery_25);
                                            break;
                                        case "5":
                                            imageView_battery.setImageResource(R.drawable.battery_charging);
                                            break;
                                    }
                                }
                            });
                        }
                    }).start();

                } else if (arg.equals(String.valueOf(-82))) {
                    new Thread(new Runnable() {
                        public void run() {
                            // Event "-82" sends command 8009 and only logs the reply.
                            final String command = NVTKitModel.customFunctionForCommand(Util.Set_cmdStrs("8009"));

                            Logger.i("record", "WIFIAPP_RET_CARD_WIFI" + command);
                        }
                    }).start();
                }
            }
        }
    };

    /**
     * The last EV index sent from the seek bar. It is written on the worker thread in
     * onStopTrackingTouch.
     */
    private int mSeek;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Writes the bitmap to "test.png" under Util.local_photo_path, replacing that file on each
     * call. PNG is lossless, so Android ignores the quality value 90.
     */
    private void saveBitmap(Bitmap forth) {

        File f = new File(Util.local_photo_path + "/" + "test" + ".png");

        try {
            FileOutputStream fOut = new FileOutputStream(f);
            forth.compress(Bitmap.CompressFormat.PNG, 90, fOut);
            fOut.close();
        } catch (FileNotFoundException e) {
            Log.d(TAG, "File not found: " + e.getMessage());
        } catch (IOException e) {
            Log.d(TAG, "Error accessing file: " + e.getMessage());
        }
    }

    /**
     * Set by onResume's heartbeat and cleared by mErorrDialog. onResume and onPause read it to
     * decide whether to change firmware BRC adjustment.
     */
    private boolean isHeart = false;
    private MyProgressDialog mErorrDialog;

    /**
     * Builds a new dialog on each call and marks the heartbeat as lost. Its button returns to
     * MainvActivity with a "Format" extra and finishes this activity.
     */
    public void mErorrDialog() {
        mErorrDialog = new MyProgressDialog(this);
        isHeart = false;

        if (!this.isFinishing() && !mErorrDialog.isShowing()) {
            mErorrDialog.Show();
            mErorrDialog.setCancelable(true);
            mErorrDialog.msg(R.string.wifi_erorr,
                    R.string.wifi_erorr_msg);
            mErorrDialog.Icon_Show();
            mErorrDialog.getWindow().getDecorView()
                    .setBackgroundColor(0);
            mErorrDialog.setMyListener(new MyProgressDialog.MyListener() {
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.prog_butt:
                            mErorrDialog.cancel();
                            Intent intent = new Intent(VideoActivity.this, MainvActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("Format", "Format");
                            intent.putExtras(bundle);
                            startActivity(intent);
                            finish();
                            break;
                    }
                }

            });
        }
    }

    /**
     * Creates a new SD-full dialog on each call, and its OK button only dismisses it.
     */
    public void Sd_full() {
        mfullDialog = new ShowDialog(VideoActivity.this,
                new ShowDialog.MyListener() {
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.sd_full_ok:
                                mfullDialog.Dismiss();
                                break;
                        }
                    }
                });
        mfullDialog.Show();
        mfullDialog.msg(R.string.Warning, R.string.SD_full);
        mfullDialog.setSDFull();
    }

    private ShowDialog mfullDialog;

    /**
     * Runs on the Timer thread and flips isOn on each tick while recording and while the card is
     * usable, so the record indicator shows for one second and hides for one second. When either
     * condition is false, the indicator keeps its last state. Only this thread touches isOn.
     */
    public class MyTimerTask extends TimerTask {
        boolean isOn = true;

        @Override
        public void run() {
            if (isRecording && NVTKitModel.isRecAble) {

                if (isOn) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            image_record.setVisibility(View.INVISIBLE);
                        }
                    });
                    isOn = false;
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            image_record.setVisibility(View.VISIBLE);
                        }
                    });
                    isOn = true;
                }
            }
        }
    }

    /**
     * Static, and overwritten by every broadcast the receiver gets.
     */
    private static WifiManager manager;
    private static String wifi_ssid;

    /**
     * Registers one receiver for Wi-Fi state changes, network state changes and connectivity
     * changes. mReceiverTag keeps it to one registration per instance.
     */
    private void ListenerInternet() {

        if (mReceiverTag == false) {
            mReceiverTag = true;
            mNetReceiver = new NetworkConnectChangedReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
            filter.addAction("android.net.wifi.STATE_CHANGE");
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(mNetReceiver, filter);
        }
    }
    /**
     * Sends 3005 with Util.getDate() and 3006 with Util.getTimeOfDay() off the UI thread. The replies
     * are only logged.
     */
    public void Syn_time() {
        new Thread(new Runnable() {
            public void run() {


                String result = NVTKitModel.customFunctionForCommand(Util.Set_cmdStr("3005", Util.getDate()));
                String result1 = NVTKitModel.customFunctionForCommand(Util.Set_cmdStr("3006", Util.getTimeOfDay()));
                Logger.i("syn_time", "----" + Util.getDate() + "----" + Util.getTimeOfDay() + result + "--" + result1);
            }
        }).start();
    }
    public class NetworkConnectChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // A connectivity broadcast with no active network clears isRecording and shows the
            // connection-loss dialog once. A connected network does nothing here.
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

                NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
                if (info != null) {
                    info.isConnected();
                } else {

                    isRecording = false;

                    Logger.i("mSetting_result", "---------mErorrDialog---------55555555555555");
                    if (power_off == true) {

                        power_off = false;
                        mErorrDialog();
                    }
                }
            }
            manager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            ConnectivityManager connectivityManager = (ConnectivityManager) VideoActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            final WifiInfo wifiInfo = manager.getConnectionInfo();
            // WifiManager returns a UTF-8 SSID wrapped in double quotes, so "\"abc\"" becomes abc.
            wifi_ssid = wifiInfo.getSSID().replace("\"", "");

            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                // For connectivity broadcasts, the attached network info is only logged with the
                // current Wi-Fi state.
                NetworkInfo wf = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (null != wf) {
                    int i = manager.getWifiState();
                    String extra = wf.getExtraInfo();
                    NetworkInfo.State state = wf.getState();
                    String stateName = state.name();
                    Logger.i("manager", "getParcelableExtra--------------" + i);
                    Logger.i("manager", "getParcelableExtra--------------" + extra);
                    Logger.i("manager", "getParcelableExtra--------------" + state+"----"+stateName);

                }

            }
        }
    }
}
