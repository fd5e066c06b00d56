/*
 * Shows a live view from a camera device and controls it: a LibVLC player draws the device stream
 * onto a TextureView, while NVTKitModel calls on worker threads query and drive the device
 * (heartbeat, mode, recording, photo, EV, battery, card). onCreate binds views, takes a wake lock,
 * registers the network receiver and waits for the TextureView surface, whose arrival builds the
 * player. onResume checks the heartbeat and, on a reply, onResumeTask registers eventHandler, runs
 * checkDeviceStatus, switches mode and starts playback. Device events arrive in eventHandler and
 * network changes in NetworkConnectChangedReceiver. isRecording, mode, mRecmode and
 * NVTKitModel.isRecAble are shared between threads, with setRecordUI and setLoading posting UI
 * changes to the main thread.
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
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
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

public class VideoActivity2 extends BaseActivity implements View.OnLayoutChangeListener {
    public static final String TAG = "VideoActivity";
    /**
     * Built once when the class loads, so the titles come from Util.getString at that moment.
     * RemoveTabs reads indexes 0 and 1; the third title is never added as a tab by the code in
     * this class.
     */
    public final static String[] sTitle = new String[]{Util.getString(R.string.Time_lapse_video), Util.getString(R.string.Normal_mode), Util.getString(R.string.Zoom_recording)};
    private SurfaceHolder holder;
    private SurfaceView mSurface;
    private RelativeLayout movie_leftPanel, movie_rightPanel, photo_rightPanel, movie_topPanel, layout_blank;
    private ImageView button_capture;
    public Button button_pic_on_record;
    public ImageView button_record, image_record;
    private ImageView mVideoSize, mView_motion, mView_p, imageView_battery, button_back, mImageView_gps, mImageView_gpsl;
    private Chronometer mTimer;
    private Button button_changeMode;
    private ImageView button_MovieEV;

    private Map<String, String> deviceStatusMap;
    private ArrayList<String> movie_res_indexList, movie_res_infoList;
    private TextView resTextView, recordTimeTextView;

    /**
     * Static, so a player left by an earlier instance of this activity is still seen here.
     * openMediaPlayer and onDestroy release mediaPlayer and mLibVLC together, which keeps them
     * paired as one player and the LibVLC that made it.
     */
    private static MediaPlayer mediaPlayer;
    private static LibVLC mLibVLC;
    private RelativeLayout mVideo_title, mRl_video_layout;
    private TabLayout mTabLayout;

    /**
     * BRC counters used by the static videoHandler. brc_count counts every BRC message in the
     * current window of brc_interval messages, and brc_down_count counts the level-down messages
     * in that window; both return to zero when a window closes.
     */
    private static boolean isBRC;
    static int brc_count, brc_down_count;
    static int brc_interval = 6;
    private static WifiManager manager;

    /**
     * Filled by checkDeviceStatus (and free_capture_num also by a photo capture) and shown in
     * recordTimeTextView, as a photo count in mode 0 or as hh:mm:ss in mode 1.
     */
    private String free_capture_num, max_rec_time;
    private boolean isHeartbeat = false;

    /**
     * 1 selects the movie path and 0 the photo path. checkDeviceStatus uses it to choose what the
     * top text shows and whether key 2002 updates resTextView, and button_changeMode flips it
     * through changeMode.
     */
    private int mode = 1;
    boolean isRecAble = true;
    public boolean isRecording = false;
    /**
     * When false, setRecordUI keeps the elapsed-time row hidden during recording. Device status
     * key 2016 sets it to false when its value is "1", and the stop paths set it back to true.
     */
    public boolean istime = true;
    private boolean hidePanel = true;
    private boolean hideEV = true;
    private FrameLayout videoLayout;
    private int mSeek;
    private SeekBar seekBar_MovieEV;
    boolean state = true;
    int screen_width;
    int style = 0;
    boolean power_off = true;
    private static String wifi_ssid;
    private ShowDialog mfullDialog;
    private SettingDialog mDialog;
    String device_mac;
    private LinearLayout mLl_tab, mLl_time;
    /**
     * Set to 4 by the "-7" device event; button_record then shows the card-full dialog instead of
     * the generic card error toast when recording is not allowed.
     */
    private int isfull;
    /**
     * Keeps setProcessing from stacking init-failure dialogs: a second request while one is shown
     * does nothing.
     */
    private boolean isProcessing = false;
    private ProgressDialog pausedialog;
    private MyProgressDialog mMyProgressDialog, mErorrDialog;
    /**
     * Tracks whether the loading dialog is up so setLoading(true) from several threads opens at
     * most one dialog.
     */
    private boolean isLoading = false;
    private SettingDialog mPsdialog;
    Timer blinkTimer;
    boolean mReceiverTag = false;
    /**
     * mRecmode is the position of the selected recording tab (0, 1 or 2) and decides which
     * start/stop command button_record sends; it starts at 1, the plain recordStart/recordStop
     * pair.
     */
    public int mRecmode = 1, mtabmode = 1;
    public NetworkConnectChangedReceiver mNetReceiver;
    private ProgressDialog psDialog;
    private TextureView mTextureView;
    private SurfaceTexture mSurfaceTexture;
    /**
     * Taken from the launching intent's "Living" extra; onResumeTask compares it with "Video" and
     * "Photo" to choose the device mode and the visible buttons.
     */
    private String mLiving;
    private String mFwversion;
    private IVLCVout mVlcVout;
    private int mDisplayWidth;
    private int mDisplayHeight;
    private PowerManager.WakeLock mWakeLock;

    /**
     * onSurfaceTextureAvailable runs each time the TextureView gets a new surface, so every new
     * surface gets a freshly built player bound to it.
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
            // Returning true lets the TextureView release the SurfaceTexture; a new one comes with
            // the next onSurfaceTextureAvailable.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    };

    /**
     * Each call creates a new LibVLC instance and attaches a new player to the given surface; the
     * earlier player and its LibVLC are released. Any
     * exception is only printed, which leaves mediaPlayer possibly unset and later play calls
     * without a player.
     */
    private void openMediaPlayer(SurfaceTexture surface, int width, int height) {
        try {
            // An empty option list starts LibVLC with its default settings.
            ArrayList<String> options = new ArrayList<String>();
            LibVLC libvlc = new LibVLC(getApplication(), options);
            // Display size in pixels at the moment the surface appears; it drives the frame size
            // below, while the surface's own width and height are only logged.
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int displayWidth = dm.widthPixels;
            int displayHeight = dm.heightPixels;
            // An earlier player, playing or stopped in onPause, is stopped and released with its
            // LibVLC.
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
                mLibVLC.release();
            }
            mediaPlayer = new MediaPlayer(libvlc);
            mLibVLC = libvlc;
            // The video output must get its surface and attachViews before media is set, or the
            // player has nowhere to draw.
            mVlcVout = mediaPlayer.getVLCVout();
            mVlcVout.setVideoSurface(surface);
            Logger.i("getResources", "---dm-----" + displayWidth + "----" + displayHeight + "---dms---" + width + "-----" + height);
            mVlcVout.attachViews();
            Logger.i("commands", "commands-----22222");
            mTextureView.setRotation(0);
            float x = ((float) height) / width;
            float y = ((float) width) / height;
            Logger.i("newConfig", "----x----" + x + "-----" + mTextureView.getScaleX() + "-----y-----" + y + "----" + mTextureView.getScaleY());
            Logger.i("getResources", "---dm-----" + displayWidth + "----" + displayHeight + "---dms---" + width + "-----" + height + "---" + (displayHeight / (float) displayWidth) + "---------" + (displayWidth / (float) displayHeight) + "----" + x + "---" + y);
            RelativeLayout.LayoutParams vp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The frame gets the full display width and a 16:9 height by integer division; a
            // 1080-pixel-wide display gives 1080 × 9 / 16 = 607.
            vp.width = displayWidth;
            vp.height = displayWidth * 9 / 16;
            mTextureView.setScaleX(1);
            mTextureView.setScaleY(1);
            // Window size and aspect ratio use the same width and height as the frame, so the
            // picture is scaled to fill the 16:9 frame exactly.
            mVlcVout.setWindowSize(displayWidth, displayWidth * 9 / 16);
            //将视频画面按照指定大小放置。
            mediaPlayer.setAspectRatio(displayWidth + ":" + displayWidth * 9 / 16);
            vp.addRule(RelativeLayout.CENTER_IN_PARENT);
            Logger.i("newConfig", "setLayoutParams1----Width----" + displayWidth + "-----Height-----" + displayWidth * 9 / 8);
            // The new layout params replace the frame's previous ones, also after a rotation
            // handled by onConfigurationChanged.
            videoLayout.setLayoutParams(vp);
            mediaPlayer.setRate(1f);
            mediaPlayer.setSpuDelay(0);
            mediaPlayer.setScale(0);
            // The size toggle button appears only once a player has been built.
            mVideoSize.setVisibility(View.VISIBLE);
            // The URL is Util.photo_url, which checkDeviceStatus or the event "8" handler may have
            // set from the device's live-view reply. play() is not called here; onResumeTask,
            // changeMode and eventHandler start playback after the device is in the right mode.
            Media m = new Media(libvlc, Uri.parse(Util.photo_url));
            m.parseAsync();
            mediaPlayer.setMedia(m);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on for as long as this window is visible, apart from the CPU wake lock
        // taken below.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_video);
        psDialog = new ProgressDialog(VideoActivity2.this);

        videoLayout = findViewById(R.id.video_surface_frame);

        Log.e("val", "NVTKitModel done1");

        // The loading dialog stays up until a worker started by onResumeTask or changeMode hides
        // it.
        setLoading(true);
        Log.e("val", "NVTKitModel done2");
        layout_blank = findViewById(R.id.layout_blank);
        imageView_battery = findViewById(R.id.iv_battery);
        button_back = findViewById(R.id.return_back_video);
        button_back.setFocusable(true);
        button_back.setFocusableInTouchMode(true);
        button_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Logger.i("button_back", "button_back" + mode);
                finish();
            }
        });
        // The panels are bound before onResume so onResumeTask and checkDeviceStatus can use
        // seekBar_MovieEV, the record buttons, the tab layout and the text views.
        initMovieLeftPanel();
        initMovieRightPanel();
        initMovieTopPanel();
        initPhotoRightPanel();
        mTextureView = findViewById(R.id.mTextureView);
        mTimer = findViewById(R.id.timer);
        mLl_time = findViewById(R.id.ll_time);
        mLl_tab = findViewById(R.id.ll_tab);
        mLl_time.setVisibility(View.GONE);
        // onResume calls this again; the null check in acquireWakeLock keeps it to one held lock.
        acquireWakeLock();
        ListenerInternet();
        // Set after mTextureView, videoLayout and mVideoSize are bound, because openMediaPlayer
        // uses all three when the surface arrives.
        mTextureView.setSurfaceTextureListener(mSurfaceTextureListener);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Captured once at creation; the portrait branch of onConfigurationChanged sizes the frame
        // from this width even after a rotation.
        mDisplayWidth = dm.widthPixels;
        mDisplayHeight = dm.heightPixels;
    }
    /**
     * Creates and acquires a lock only when none is held, so onCreate followed by onResume leaves
     * one lock; releaseWakeLock in onPause clears the field so the next resume takes a fresh one.
     * The lock is tagged with the class's canonical name.
     */
    private void acquireWakeLock() {
        if (mWakeLock == null) {
            mWakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(
                    PowerManager.ACQUIRE_CAUSES_WAKEUP |
                            PowerManager.PARTIAL_WAKE_LOCK,
                    getClass().getCanonicalName()
            );
            mWakeLock.acquire();
        }
    }

    /**
     * Releases and forgets the lock; a second call finds null and does nothing.
     */
    private void releaseWakeLock() {
        if (mWakeLock != null) {
            mWakeLock.release();
            mWakeLock = null;
        }
    }
    /*返回键监听*/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes this screen directly; all other keys keep their default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs on blinkTimer's thread once a second. While recording and NVTKitModel.isRecAble both
     * hold, it alternates image_record between invisible and visible, posting each change to the
     * UI thread; isOn remembers which step comes next. When recording stops the icon stays as the
     * last tick left it until setRecordUI shows it again.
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

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Takes the wake lock again, since onPause released it.
        acquireWakeLock();
        // The heartbeat is a blocking network call, so it runs on its own thread and hands the
        // rest of the resume work to the UI thread only when the device replies.
        Thread thread_heart = new Thread(new Runnable() {

            @Override
            public void run() {
                if (NVTKitModel.devHeartBeat() == null) {
                    Log.e(TAG, "heartbeat no response");
                    Log.e(TAG, Util.device_ip);
                    isHeart = false;
                    // power_off is still true until a Wi-Fi error dialog has been shown, so a
                    // missing heartbeat opens the init-failure dialog only when that error dialog
                    // has not appeared.
                    if (power_off) {
                        setProcessing(true);
                    }
                } else {
                    isHeart = true;
                    VideoActivity2.this.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            onResumeTask();
                        }
                    });
                }
            }
        });
        thread_heart.start();
        // isHeart is read just after the heartbeat thread starts, so it still holds the outcome of
        // an earlier heartbeat; on the first resume it is false and this block is skipped.
        if (isHeart) {
            Thread thread = new Thread(new Runnable() {

                @Override
                public void run() {
                    NVTKitModel.setMovieBRCEnableFWAdjust(true);
                }
            });

            thread.start();

            try {

                // join blocks the UI thread until setMovieBRCEnableFWAdjust returns from the
                // device.
                thread.join();

            } catch (InterruptedException e) {

                e.printStackTrace();

            }
        }
    }

    /**
     * Written by the heartbeat thread and read on the UI thread by onResume and onPause, which
     * decide from it whether to send the BRC adjust commands.
     */
    private boolean isHeart = false;

    /**
     * Runs on the UI thread after a successful heartbeat. It wires NVTKitModel to this activity's
     * handlers and, depending on the device's Wi-Fi AP state, starts a worker that checks the
     * device, sets its mode and starts playback. Any AP state other than the two tested starts
     * neither worker, so the loading dialog from onCreate stays open.
     */
    private void onResumeTask() {
        mLiving = getIntent().getStringExtra("Living");
        Logger.i("mLiving", "--------------" + mLiving);
        hidePanel = true;
        // A new NVTKitModel is constructed on each resume with this activity and the static
        // videoHandler.
        new NVTKitModel(VideoActivity2.this, videoHandler);
        // The Wi-Fi event listener is reset before eventHandler is set, so device events reach
        // eventHandler.
        NVTKitModel.resetWifiEventListener();
        NVTKitModel.setWifiEventListener(eventHandler);
        seekBar_MovieEV.setVisibility(View.GONE);
        if (NVTKitModel.getWifiApState().equals(Util.WIFI_AP_STATE.WIFI_AP_STATE_DISABLED)) {
            setLoading(true);
            // Time sync runs on its own thread alongside the worker below; neither waits for the
            // other.
            Syn_time();
            Logger.i("checkDeviceStatus", "--------------WIFI_AP_STATE_DISABLED");
            Thread thread = new Thread(new Runnable() {

                @Override
                public void run() {
                    // Custom command 8010 with "0" is sent before the status check and its reply
                    // is only logged.
                    String commands = NVTKitModel.customFunctionForCommand(Util.Set_cmd("8010", "0"));
                    Logger.i("Command", "-------NVTKitModel-------" + commands);
                    mode = 1;
                    // On failure the worker stops here without hiding the loading dialog;
                    // checkDeviceStatus has already shown any dialog it chose.
                    if (!checkDeviceStatus()) return;
                    // "Video" puts the device in mode 1, starts playback and shows the record
                    // controls; "Photo" puts it in mode 0 and shows only the capture button,
                    // without calling play. A failed mode change returns with the loading dialog
                    // still up.
                    if (mLiving.equals("Video")) {
                        Logger.i("checkDeviceStatus", "--------------MODE_MOVIE");
                        if (NVTKitModel.changeMode(1) == null) {
                            Log.e(TAG, "mode_change fail");
                            return;
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mediaPlayer.play();
                                button_capture.setVisibility(View.GONE);
                                button_record.setVisibility(View.VISIBLE);
                                image_record.setVisibility(View.VISIBLE);
                                Logger.i("play", "play-------------2222");
                                setLoading(false);
                            }
                        });
                        // A daemon timer for the record icon blink: first tick after 1 second,
                        // then every second. Each resume creates a new one and onPause cancels it.
                        blinkTimer = new Timer(true);
                        blinkTimer.schedule(new MyTimerTask(), 1000, 1000);
                    } else if (mLiving.equals("Photo")) {
                        Logger.i("checkDeviceStatus", "--------------MODE_PHOTO");
                        if (NVTKitModel.changeMode(0) == null) {
                            Log.e(TAG, "mode_change fail");
                            return;
                        }
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                button_capture.setVisibility(View.VISIBLE);
                                button_record.setVisibility(View.GONE);
                                image_record.setVisibility(View.INVISIBLE);
                                setLoading(false);
                            }
                        });
                    }
                    // Reached after either branch completes, or straight away when mLiving is
                    // neither value.
                    NVTKitModel.autoTestDone();
                    Logger.i("qryMode", "----" + NVTKitModel.qryMode());
                }
            });
            thread.start();
        } else if (NVTKitModel.getWifiApState().equals(Util.WIFI_AP_STATE.WIFI_AP_STATE_ENABLED)) {
            NVTKitModel.setWifiEventListener(eventHandler);
            Logger.i("checkDeviceStatus", "--------------WIFI_AP_STATE_ENABLED");
            mode = 1;
            Thread thread = new Thread(new Runnable() {

                @Override
                public void run() {
                    if (!checkDeviceStatus()) return;
                    if (NVTKitModel.changeMode(1) == null) {
                        Log.e(TAG, "mode_change fail");
                        return;
                    }
                    VideoActivity2.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mediaPlayer.play();
                            Logger.i("play", "play-------------33333");
                            setLoading(false);
                        }
                    });
                    NVTKitModel.autoTestDone();

                }
            });

            thread.start();
            blinkTimer = new Timer(true);
            blinkTimer.schedule(new MyTimerTask(), 1000, 1000);

        }

    }

    /**
     * Static handler for string messages named by msg.obj: BRC_LEVEL_UP, BRC_LEVEL_DOWN and
     * reSize. With brc_interval 6, a window of six messages with no level-down sends level +1 on
     * the sixth; two level-downs within a window send -3. Device calls are joined, so they block
     * the handler's thread.
     */
    public static Handler videoHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // msg.obj must be non-null; its toString() picks the case, and any other string is
            // ignored.
            switch (msg.obj.toString()) {

                case "BRC_LEVEL_UP": {

                    if (isBRC) {
                        brc_count += 1;

                        // Example: UP, UP, DOWN, UP, UP, UP brings brc_count to 6 with
                        // brc_down_count at 1, so no level up is sent and both counters restart.
                        if (brc_count % brc_interval == 0) {
                            if (brc_down_count == 0) { // Only level up,  no level down. So, we set level to higher.
                                Thread thread = new Thread(new Runnable() {

                                    @Override
                                    public void run() {
                                        NVTKitModel.setMovieBRCLevel(1);
                                    }
                                });
                                thread.start();

                                try {

                                    thread.join();

                                } catch (InterruptedException e) {

                                    e.printStackTrace();

                                }
                            }
                            // Both counters restart at the end of every window, whether or not a
                            // level-up was sent.
                            brc_down_count = 0;
                            brc_count = 0;
                        }
                    }
                }
                break;
                case "BRC_LEVEL_DOWN": {

                    if (isBRC) {
                        brc_count += 1;
                        brc_down_count += 1;

                        // Counters are not reset on this path, so every further level-down in the
                        // same window sends -3 again until a window end clears them.
                        if (brc_down_count > 1) { // Level down 2 times in one brc_internal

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
                            // This break skips the resize; a first level-down in a window, a
                            // window end, or any level-down while isBRC is off falls through into
                            // reSize.
                            break;

                        } else if (brc_count % brc_interval == 0) {
                            brc_down_count = 0;
                            brc_count = 0;
                        }
                    }
                }
                // otherwise continues into the resize handling
                case "reSize": {
                    // Resize requests and non-escalating level-downs both make NVTKitModel redraw
                    // its video surfaces.
                    Log.e(TAG, "reSize");
                    NVTKitModel.updateVideoSurfaces();
                }
                break;
            }
        }
    };

    /**
     * Logs GPS text. what == 1 expects a reply of at least two comma-separated parts, each with a
     * colon, and logs the text after the first colon of each as latitude and longitude; what == 0
     * logs the raw text as invalid.
     */
    private static Handler gpsHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            String gps_info = msg.obj.toString();

            switch (msg.what) {

                case 1: {
                    String[] tokens = gps_info.split(",");
                    String[] latitude_token = tokens[0].split(":");
                    String[] longitude_token = tokens[1].split(":");
                    Log.e(TAG, "GPS_VALID" + " lati=" + latitude_token[1] + ", longi=" + longitude_token[1]);
                }
                break;

                case 0:
                    Log.e(TAG, "GPS_INVALID" + " , info = " + gps_info);
                    break;
                default:
                    break;
            }

        }

    };

    @Override
    protected void onPause() {
        // isBRC is cleared first so videoHandler stops acting on BRC messages while the screen is
        // paused.
        isBRC = false;
        // Uses the last heartbeat outcome; the command runs on a thread that is not joined, so
        // onPause does not wait for the device.
        if (isHeart) {
            isBRC = false;
            Thread thread = new Thread(new Runnable() {

                @Override
                public void run() {
                    NVTKitModel.setMovieBRCEnableFWAdjust(false);
                }
            });
            thread.start();
        }
        // The player is only stopped here; openMediaPlayer on the next surface, or onDestroy,
        // releases it.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
        // The next resume starts a new blink timer and takes the wake lock again.
        if (blinkTimer != null) {
            blinkTimer.cancel();
        }
        releaseWakeLock();
        super.onPause();
        // NVTKitModel's video is stopped after the activity's own pause work.
        NVTKitModel.videoStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the single registration made by ListenerInternet in onCreate.
        if (mNetReceiver != null) {
            unregisterReceiver(mNetReceiver);
        }
        // NVTKitModel is released and the Wi-Fi listener removed before eventHandler is dropped,
        // so no further device events are routed here.
        NVTKitModel.releaseNVTKitModel();
        NVTKitModel.removeWifiEventListener();
        if (eventHandler != null) {
            eventHandler = null;
        }
        if (mErorrDialog != null) {
            mErorrDialog.cancel();
            mErorrDialog = null;
        }
        // Player and LibVLC are released as a pair, as in openMediaPlayer.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer=null;
            mLibVLC.release();
        }
        // Posts a dismiss of the loading dialog, if one exists, to the UI thread.
        setLoading(false);
    }

    /**
     * The left panel follows the given visibility except while recording, when it is hidden
     * regardless.
     */
    private void setMovieVisible(int visibility) {
        movie_leftPanel.setVisibility(visibility);

        if (isRecording) {
            movie_leftPanel.setVisibility(View.INVISIBLE);
        }
        movie_rightPanel.setVisibility(visibility);
    }

    private void setPhotoVisible(int visibility) {
        movie_leftPanel.setVisibility(visibility);
        photo_rightPanel.setVisibility(visibility);
    }

    /**
     * Runs on a worker thread and makes blocking device queries in order: heartbeat, init state,
     * card status, free space, live-view links, battery, recording sizes, device status, custom
     * commands 8006, 8012 and 3020, then maximum record time and photo count. It returns false at
     * the first required reply that is null; every UI change is posted with runOnUiThread. Init
     * state 2 or 3 shows a dialog, and the later queries then run only if an earlier call already
     * set isHeartbeat.
     */
    private boolean checkDeviceStatus() {

        // No heartbeat reply opens the init-failure dialog and ends the check.
        if (NVTKitModel.devHeartBeat() == null) {
            Log.e(TAG, "heartbeat no response");
            Log.e(TAG, Util.device_ip);
            setProcessing(true);
            return false;
        }
        // Init state 2 offers a warning whose confirm button moves to MainvActivity and closes
        // this screen; close just dismisses it.
        if (NVTKitModel.getInitState() == 2) {
            VideoActivity2.this.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    mPsdialog = new SettingDialog(VideoActivity2.this, new SettingDialog.MyListener() {

                        @Override
                        public void onClick(View v) {
                            int id = v.getId();
                            if (id == R.id.close) {
                                mPsdialog.dismiss();
                            } else if (id == R.id.save) {
                                mPsdialog.dismiss();
                                Intent intent = new Intent(VideoActivity2.this, MainvActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }
                    });
                    mPsdialog.Show();
                    mPsdialog.msg(R.string.Warning, R.string.BadCommand);
                    mPsdialog.but(R.string.ok, R.string.setting_cancel);
                }
            });

        } else if (NVTKitModel.getInitState() == 3) {
            // Init state 3 shows a non-cancelable "Unknown Device!!" dialog whose only button
            // closes this screen.
            VideoActivity2.this.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    psDialog = new ProgressDialog(VideoActivity2.this);
                    psDialog.setMessage("Unknown Device!!");
                    psDialog.setCancelable(false);
                    psDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "Close", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            VideoActivity2.this.finish();
                        }
                    });
                    psDialog.show();
                }
            });
        } else {
            // isHeartbeat stays true for the life of the activity once set, which is what lets
            // later calls run the full query list.
            isHeartbeat = true;

            // With the AP disabled the device MAC is stored under "device_info"/"device_mac";
            // commit writes it synchronously on this worker thread.
            if (NVTKitModel.getWifiApState().equals(Util.WIFI_AP_STATE.WIFI_AP_STATE_DISABLED)) {
                SharedPreferences sp = getSharedPreferences("device_info", MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("device_mac", NVTKitModel.getDeviceMac());
                editor.commit();
            }
        }
        if (isHeartbeat) {
            // Card status "1" allows recording and checks free space; each other listed code
            // disallows it. An unlisted code leaves NVTKitModel.isRecAble as it was.
            String ack_cardStatus = NVTKitModel.qryCardStatus();
            if (ack_cardStatus == null) {
                return false;
            }
            switch (ack_cardStatus) {

                case "1":
                    NVTKitModel.isRecAble = true;
                    String freeSpace = NVTKitModel.qryDiskSpace();
                    if (freeSpace == null) {
                        return false;
                    }
                    // The reply is divided by 1024 three times. Example: "31457280" gives about
                    // 0.0293, below 0.03, so the card-full dialog opens.
                    double space = Double.parseDouble(freeSpace) / 1024 / 1024 / 1024;
                    Logger.i("space", "space--:" + space);
                    if (space < 0.03) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Sd_full();
                            }
                        });
                    }
                    break;

                case "0":
                    NVTKitModel.isRecAble = false;
                    break;

                case "2":
                    NVTKitModel.isRecAble = false;
                    break;

                case "3024":
                    NVTKitModel.isRecAble = false;
                    break;

                case "3025":
                    NVTKitModel.isRecAble = false;
                    break;

                case "3026":
                    NVTKitModel.isRecAble = false;
                    break;

                case "3027":
                    NVTKitModel.isRecAble = false;
                    break;

                case "3028":
                    NVTKitModel.isRecAble = false;
                    break;
                case "3029":
                    NVTKitModel.isRecAble = false;
                    break;
            }
            VideoActivity2.this.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Shown after every full check in which recording is not allowed, including
                    // when the flag was already false.
                    if (!NVTKitModel.isRecAble) {
                        Toast.makeText(VideoActivity2.this, R.string.SD_card_ERROR, Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // Each live-view link replaces the stored URL only when present; a missing key or null
            // map keeps the earlier URL.
            Map<String, String> mapd = NVTKitModel.get_liveView_FMT();
            if (mapd != null) {
                if (mapd.get("MovieLiveViewLink") != null) {
                    Util.movie_url = mapd.get("MovieLiveViewLink").toString();
                }
            }
            if (mapd != null) {
                if (mapd.get("PhotoLiveViewLink") != null) {
                    Util.photo_url = mapd.get("PhotoLiveViewLink").toString();
                }
            }
            // A battery code is mapped to an icon on the UI thread; an unlisted code leaves the
            // icon unchanged.
            final String ack_battery = NVTKitModel.qryBatteryStatus();
            if (ack_battery == null) {
                Log.e("ack_battery", "battery no response");
                return false;
            }
            Log.e("play", "----" + ack_battery + "------fwversion-----:" + mFwversion);
            runOnUiThread(new Runnable() {

                @Override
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

            // An empty index list counts as failure, since key 2002 below is looked up in it.
            ParseResult result = NVTKitModel.qryDeviceRecSizeList();
            if (result == null) {
                return false;
            }

            movie_res_indexList = result.getRecIndexList();
            movie_res_infoList = result.getRecInfoList();

            if (movie_res_indexList.isEmpty()) {
                Log.e(TAG, "query_movie_size fail");
                return false;
            }
            // A null status map is only checked after commands 8006, 8012 and 3020 have already
            // been sent.
            deviceStatusMap = NVTKitModel.qryDeviceStatus();
            Logger.i("qryDeviceStatus", "qryDeviceStatus-----" + deviceStatusMap);
            String coms = NVTKitModel.customFunctionForCommand(Util.Set_cmdStrs("8006"));
            String coms1 = NVTKitModel.customFunctionForCommand(Util.Set_cmdStrs("8012"));
            Logger.i("commands", "commands-----" + coms);
            VideoActivity2.this.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (coms1 != null) {
                        XmlHelper.getInstance().getObject(XmlBean.class, coms1, "root");
                    }
                }
            });
            // The 8006 reply's root value picks the tab set: "0" and "2" select the second tab,
            // "1" the first, "3" none. String.valueOf turns a null value into "null", which
            // matches no case and leaves the tabs as they are.
            final String status = XmlHelper.getInstance().getObject(XmlBean.class, coms, "root").getValue();
            Logger.i("command", "command-----" + coms + "---8006--" + status);
            VideoActivity2.this.runOnUiThread(new Runnable() {

                @Override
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
            // The 3020 reply is only logged.
            final String gps_enable = NVTKitModel.customFunctionForCommand(Util.Set_cmdStrs("3020"));
            Logger.i("command", "command-----" + coms + "-----" + gps_enable);
            if (deviceStatusMap == null) {
                return false;
            }
            // A map's iteration order is not fixed here, so if both 2016 and 2001 are present,
            // whichever comes last decides isRecording.
            for (Map.Entry<String, String> entry : deviceStatusMap.entrySet()) {
                String val_key = entry.getKey();
                String val = entry.getValue();
                // In mode 1, key 2002's value is looked up in movie_res_indexList and the text at
                // the same position in movie_res_infoList is shown; with indexes ["0","1"] and
                // value "1", info entry 1 is shown. No match leaves the text unchanged.
                if (val_key.equals("2002") && (mode == 1)) {
                   for (int i = 0; i < movie_res_indexList.size(); i++) {
                       if (val.equals(movie_res_indexList.get(i))) {
                            final int index = i;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    resTextView.setText(movie_res_infoList.get(index));
                                }
                            });
                            break;
                        }
                    }
                }
                if (val_key.equals("2005")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Key 2005 is shown on the EV bar inverted (12 - value), as it is sent. A
                                // non-numeric value throws NumberFormatException on the UI thread.
                                seekBar_MovieEV.setProgress(12 - Integer.valueOf(val));
                            }
                        });
                }
                if (val_key.equals("1002") && (mode == 0)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }

                    });
                }

                // Key 2016 sets recording and also hides the elapsed-time row through istime; key
                // 2001 below sets recording without touching istime.
                if (val_key.equals("2016")) {
                    if (val.equals("1")) {
                        isRecording = true;
                        istime = false;
                        Logger.i("val", "----------------isRecording-true");
                        setRecordUI();
                    } else {
                        Logger.i("val", "----------------isRecording-false");
                        isRecording = false;
                        istime = true;
                        setRecordUI();
                    }
                }
                if (val_key.equals("2001")) {
                    if (val.equals("1")) {
                        isRecording = true;
                        Logger.i("val", "----------------isRecording-true");
                        setRecordUI();
                    } else {
                        Logger.i("val", "----------------isRecording-false");
                        isRecording = false;
                        setRecordUI();
                    }
                    Logger.i("val", "----------------DefineTable.MOVIE_MODE---" + val_key + "------" + val);

                }
            }


            // Both limits are queried only when recording is allowed; a null reply ends the check
            // with false.
            if (NVTKitModel.isRecAble) {
                max_rec_time = NVTKitModel.qryMaxRecSec();
                if (max_rec_time == null) {
                    return false;
                }
                free_capture_num = NVTKitModel.qryMaxPhotoNum();
                if (free_capture_num == null) {
                    return false;
                }
            }

            // When recording is not allowed the top text keeps whatever it showed before.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    setRecordUI();
                    if (!NVTKitModel.isRecAble) {

                    } else if (mode == 0) {
                        recordTimeTextView.setText(free_capture_num);
                    } else if (mode == 1) {
                        // max_rec_time must parse as an int. For example, 3725 shows as
                        // "01:02:05".
                        int seconds = Integer.valueOf(max_rec_time);
                        String hh = String.format("%02d", seconds / 3600);
                        String mm = String.format("%02d", seconds / 60 % 60);
                        String ss = String.format("%02d", seconds % 60);
                        recordTimeTextView.setText(hh + ":" + mm + ":" + ss);
                    }
                }
            });
        }
        return true;
    }


    /**
     * Clears the tab layout and adds the first two titles; the tab added as selected gets the
     * filled dot. Selecting a tab on add goes through the listener from initMovieLeftPanel, so
     * status "1" selects tab 0 and sets mRecmode to 0 unless recording. Value 3 adds both
     * unselected, and any other value leaves the layout empty.
     */
    private void RemoveTabs(int tab){
        mTabLayout.removeAllTabs();
        switch (tab){
            case 0:
                mTabLayout.addTab(mTabLayout.newTab().setText(sTitle[0]).setIcon(R.drawable.tab_dots), false);
                mTabLayout.addTab(mTabLayout.newTab().setText(sTitle[1]).setIcon(R.drawable.tab_dot),true);
                break;
            case 1:
                mTabLayout.addTab(mTabLayout.newTab().setText(sTitle[0]).setIcon(R.drawable.tab_dot),true);
                mTabLayout.addTab(mTabLayout.newTab().setText(sTitle[1]).setIcon(R.drawable.tab_dots),false);
                break;
            case 3:
                mTabLayout.addTab(mTabLayout.newTab().setText(sTitle[0]).setIcon(R.drawable.tab_dots), false);
                mTabLayout.addTab(mTabLayout.newTab().setText(sTitle[1]).setIcon(R.drawable.tab_dots),false);
               break;
        }
    }

    /**
     * Inflates item_view without a parent and fills its text and icon; no tab in this class is
     * built from it.
     */
    private View tab_icon(String title, int icon) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_view, null);
        ((TextView) view.findViewById(R.id.tab_text)).setText(title);
        ((ImageView) view.findViewById(R.id.tab_icon)).setImageResource(icon);
        return view;
    }

    private void initMovieLeftPanel() {
        mTabLayout = findViewById(R.id.video_tab_layout);
        mRl_video_layout = findViewById(R.id.rl_video_layout);
        // A click on the TabLayout view itself only shows the stop-recording hint; tab changes go
        // through the selection listener below.
        mTabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(VideoActivity2.this, R.string.Please_stop_recording, Toast.LENGTH_LONG).show();
            }
        });
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // While recording the tab still changes but mRecmode and the colours do not, and a
                // hint is shown instead.
                if (!isRecording) {
                    tab.setIcon(R.drawable.tab_dot);
                    mTabLayout.setTabTextColors(getResources().getColor(R.color.white), getResources().getColor(R.color.actionsheet_red));


                    // Positions 0 to 2 are copied to mRecmode; any other position leaves it
                    // unchanged.
                    switch (tab.getPosition()) {
                        case 0:
                            mRecmode = tab.getPosition();
                            break;
                        case 1:
                            mRecmode = tab.getPosition();
                            break;
                        case 2:
                            mRecmode = tab.getPosition();
                            break;
                    }
                } else {
                    Toast.makeText(VideoActivity2.this, R.string.Please_stop_recording, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (!isRecording) {

                    tab.setIcon(R.drawable.tab_dots);
                    mTabLayout.setTabTextColors(getResources().getColor(R.color.white), getResources().getColor(R.color.white));

                } else {
                    Toast.makeText(VideoActivity2.this, R.string.Please_stop_recording, Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        movie_leftPanel = findViewById(R.id.layout_left);
        image_record = findViewById(R.id.image_onRecord);
        button_changeMode = findViewById(R.id.button_mode_switch);

        // The player is stopped first; changeMode starts it again once the device has switched.
        button_changeMode.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                mediaPlayer.stop();
                Logger.i("button_changeMode", "----------" + mode);

                if(mode==1){
                	changeMode(0);
                }else{
                	changeMode(1);
                }

            }
        });

        button_MovieEV = findViewById(R.id.button_MovieEV);
        button_MovieEV.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
                // EV controls toggle only while not recording; hideEV tracks whether the seek bar
                // is showing.
                if (!isRecording) {
					if(hideEV){
                    hideEV = false;
					seekBar_MovieEV.setVisibility(View.VISIBLE);
                    button_MovieEV.setBackgroundResource(R.mipmap.ev_adjust);
					}
					else
						{
						hideEV = true;
						seekBar_MovieEV.setVisibility(View.GONE);
						button_MovieEV.setBackgroundResource(R.mipmap.ev_off);
						}
                }
            }
        });


        // EV bar positions 0..12 map to device values 12..0, the inverse used when
        // checkDeviceStatus reads key 2005.
        mSeek = 0;
        seekBar_MovieEV = findViewById(R.id.seekBar_MovieEV);
        seekBar_MovieEV.setVisibility(View.GONE);
        button_MovieEV.setBackgroundResource(R.mipmap.ev_off);
        seekBar_MovieEV.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // The EV command is sent only when the finger lifts and only when not recording.
                if (!isRecording) {
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            // Each progress p becomes 12 - p; progress 3 sends "9". A position
                            // outside 0..12 keeps the previous mSeek.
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
                            // setMovieEV is a blocking device call, which is why it runs on this
                            // thread; its reply is not checked.
                            NVTKitModel.setMovieEV(String.valueOf(mSeek));
                            Log.e("seekBar", "seekBar_MovieEV=====" + mSeek);
                        }
                    }).start();
                } else {
                    Toast.makeText(VideoActivity2.this, R.string.Unable_to_get_the_brightness, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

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
        // Toggles the requested orientation between portrait and landscape; onConfigurationChanged
        // resizes the video frame for the new one.
        mVideoSize.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {		
				 if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
					 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				 }
				 else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
					 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				 }
               
	        }
       
        });
        button_record = findViewById(R.id.button_record);
        button_record.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
				Logger.i("val", "----------------recordStart-" + mRecmode);

                // Recording commands are sent only when the card allows it; otherwise the
                // card-full dialog opens if the "-7" event set isfull to 4, else an SD error toast
                // is shown.
                if (NVTKitModel.isRecAble) {
                    setLoading(true);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                                String recordStat = "";
                            // isRecording decides between start and stop; mRecmode picks the
                            // command: 0 sends custom 8004 with "1" or "0", 1 uses recordStart or
                            // recordStop, 2 sends custom 8005.
                            if (!isRecording) {
                                if(mRecmode == 0){
                                    recordStat = (NVTKitModel.customFunctionForCommand(Util.Set_cmd("8004", "1")));
                                }else if(mRecmode == 1){
                                    recordStat = NVTKitModel.recordStart();
                                }else if(mRecmode == 2){
                                    recordStat = (NVTKitModel.customFunctionForCommand(Util.Set_cmd("8005", "1")));
                                }

                                Logger.i("val", "----------------recordStart-" + recordStat);
                                // A null start reply means no answer from the device: the spinner
                                // closes, a timeout toast is shown, and the state is left as not
                                // recording.
                                if (recordStat == null) {
                                    setLoading(false);
                                    VideoActivity2.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(VideoActivity2.this, R.string.time_out, Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                    return;
                                }
                                // On a successful start, tab clicks are disabled so the recording
                                // mode cannot change until a stop succeeds.
                                setTabLayoutCanClick(false);
                                isRecording = true;
                                setRecordUI();

                            } else {
                                if(mRecmode == 0){
                                    recordStat = (NVTKitModel.customFunctionForCommand(Util.Set_cmd("8004", "0")));
                                }else if(mRecmode == 1){
                                    recordStat = NVTKitModel.recordStop();
                                }else if(mRecmode == 2){
                                    recordStat = (NVTKitModel.customFunctionForCommand(Util.Set_cmd("8005", "0")));
                                }
                                Logger.i("val", "----------------recordStop-" + recordStat);
                                // A null stop reply leaves isRecording true and the tabs locked,
                                // with no toast.
                                if (recordStat == null) {
                                    setLoading(false);
                                    return;
                                }
                                setTabLayoutCanClick(true);
                                isRecording = false;
                                setRecordUI();

                            }

                            setLoading(false);
                            // A 100 ms pause separates the UI update from autoTestDone.
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            NVTKitModel.autoTestDone();
                        }


                    }).start();

                } else if(isfull == 4){
                    Sd_full();
                }else {
                    Toast.makeText(VideoActivity2.this, getResources().getString(R.string.sd_error), Toast.LENGTH_LONG).show();
                }

            }
        });

        // Takes a still while recording; layout_blank covers the preview until the device replies,
        // and the button only toasts when not recording.
        button_pic_on_record = findViewById(R.id.button_pic_on_record);
        button_pic_on_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isRecording) {
                    setLoading(true);
                    layout_blank.setVisibility(View.VISIBLE);
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            String result = NVTKitModel.movie_rec_trigger_rawenc();

                            if (result == null) {
                                setLoading(false);
                                return;
                            }
                            VideoActivity2.this.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    layout_blank.setVisibility(View.GONE);
                                }
                            });
                            setLoading(false);
                            NVTKitModel.autoTestDone();
                        }
                    }).start();
                } else {
                    Toast.makeText(VideoActivity2.this, "Not in REC!!", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
    /**
     * Assumes the TabLayout's first child is the LinearLayout holding the tab views, and sets each
     * tab view's clickability; null children are skipped.
     */
    public void setTabLayoutCanClick(boolean enable){
        LinearLayout view = (LinearLayout)mTabLayout.getChildAt(0);
        for(int i = 0;i<view.getChildCount(); i++){
            View tabView = view.getChildAt(i);
            if(tabView!=null){
                tabView.setClickable(enable);
            }
        }
    }
    /**
     * Portrait sizes the frame from the width captured in onCreate and a 16:9 height; for 1080
     * that is 1080 × 607, while the video window uses the current display width. Landscape fills
     * the whole display with the current width and height.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int displayWidth = dm.widthPixels;
            Logger.i("newConfig", "----Width----" + mDisplayWidth + "-----Height-----" + mDisplayHeight);
            RelativeLayout.LayoutParams vp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            vp.width = mDisplayWidth;
            vp.height = mDisplayWidth * 9 / 16;
            mVlcVout.setWindowSize(displayWidth, mDisplayWidth * 9 / 16);
            //将视频画面按照指定大小放置。
            mediaPlayer.setAspectRatio(displayWidth + ":" + mDisplayWidth * 9 / 16);
            vp.addRule(RelativeLayout.CENTER_IN_PARENT);
            videoLayout.setLayoutParams(vp);

        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int displayWidth = dm.widthPixels;
            int displayHeight = dm.heightPixels;
            mTextureView.setRotation(0);
            RelativeLayout.LayoutParams vp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            vp.setMargins(0, 0, 0, 0);
            mTextureView.setScaleX(1);
            mTextureView.setScaleY(1);
            // Window size and aspect ratio match the full landscape display, so the picture
            // stretches to fill it.
            mVlcVout.setWindowSize(displayWidth, displayHeight);
            mediaPlayer.setAspectRatio(displayWidth + ":" + displayHeight);
            videoLayout.setLayoutParams(vp);
            Logger.i("newConfig", "----Width----" + displayWidth + "-----Height-----" + displayHeight + "--mTextureView.getWidth()--" + mTextureView.getWidth() + "--mTextureView.getHeight()---" + mTextureView.getHeight() + "--mRl_video_layout.getWidth()--" + mRl_video_layout.getWidth() + "--mRl_video_layout.getHeight()---" + mRl_video_layout.getHeight());
        }

    }

    private void initMovieTopPanel() {
        resTextView = findViewById(R.id.textView_top_resolution);
        recordTimeTextView = findViewById(R.id.textView_top_max_record_time);
    }

    private void initPhotoRightPanel() {
        photo_rightPanel = findViewById(R.id.photo_layout_right);
        button_capture = findViewById(R.id.button_capture);
        button_capture.setVisibility(View.GONE);
        // Capture runs only when the card allows it; layout_blank covers the preview during the
        // blocking takePhoto call.
        button_capture.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                if (NVTKitModel.isRecAble) {
                    setLoading(true);
                    layout_blank.setVisibility(View.VISIBLE);
                    new Thread(new Runnable() {

						@Override
						public void run() {
                            final Map<String, String> map = NVTKitModel.takePhoto();
                            if (map == null) {
                                setLoading(false);
                                return;
                            }
                            runOnUiThread(new Runnable() {

							@Override
                                public void run() {
								layout_blank.setVisibility(View.GONE);
								// The FREEPICNUM entry of the capture reply becomes the new free
								// photo count in the top text.
								free_capture_num=map.get("FREEPICNUM");
                                recordTimeTextView.setText(free_capture_num);
							}
						});
					setLoading(false);
					}
				}).start();
                } else {
                    Toast.makeText(VideoActivity2.this, R.string.sd_card_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Called on the UI thread. mode and the button image change at once, before the device
     * replies; the worker sends the mode change, waits one second on success, restarts playback,
     * hides the spinner and reruns checkDeviceStatus to refresh the screen. A failed change shows
     * a toast and returns there.
     */
    private void changeMode(final int mod) {
        mode = mod;
        setLoading(true);

        new Thread(new Runnable() {
            @Override
            public void run() {

                if (NVTKitModel.changeMode(mod) != null) {

                    try {
                        Thread.sleep(1000);

                    } catch (InterruptedException e) {

                        e.printStackTrace();
                    }

                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(VideoActivity2.this, "changeMode fail!!!", Toast.LENGTH_SHORT).show();
                        }
                    });
                    return;
                }
                if (mod == 0) {
                    mediaPlayer.play();
                } else if (mod == 1) {
                    mediaPlayer.play();
                    Logger.i("play", "play-------------44444");
                }
                setLoading(false);
                if (!checkDeviceStatus()) return;
                NVTKitModel.autoTestDone();


            }
        }).start();
        // Mode 1 shows the switch-to-still image and mode 0 the switch-to-video image.
        if (mod == 1) {
            button_changeMode.setBackgroundResource(R.drawable.mode_changeto_still);
        } else {
            button_changeMode.setBackgroundResource(R.drawable.mode_changeto_video);
        }


    }
    /**
     * Handles device event strings from NVTKitModel. Strings with "&" are "<code>&<arg>" commands
     * that press on-screen buttons or set EV; "qwer" is echoed as a toast; "SocketHBModel" with
     * on/off toggles the spinner; anything else is matched as a numeric status code that updates
     * recording, card, battery or connection state.
     */
    private Handler eventHandler = new Handler() {

        @SuppressLint("NewApi")
        @Override
        public void handleMessage(Message msg) {
            final String msgStr = msg.obj.toString();
			Logger.i("record", "------msg.obj------:" + msgStr);

            // How a match is decided is up to Util.isContainExactWord; the branch order means "&"
            // is tested first.
            if (Util.isContainExactWord(msgStr, "&")) {
                String[] cmd = msgStr.split("&");
                Logger.i("record", "------cmd------:" + cmd);
                // Codes 1, 5 and 6 replay clicks on the mode, record and still-during-record
                // buttons, so they follow the same checks as a tap; 2 sends the text after "&" as
                // the EV value; 3 does nothing.
                switch (cmd[0]) {

                    case "1":
                        button_changeMode.callOnClick();
                        break;
                    case "5":
                        button_record.callOnClick();
                        break;

                    case "6":
                        button_pic_on_record.callOnClick();
                        break;

                    case "3":

                        break;

                    case "2":
                        setEV(cmd[1]);
                        break;
                    // Any other command code is only acknowledged with autoTestDone, on a separate
                    // thread because it is a network call.
                    default:
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                NVTKitModel.autoTestDone();
                            }
                        }).start();
                        break;
                }

            } else if (Util.isContainExactWord(msgStr, "qwer")) {
                Toast.makeText(VideoActivity2.this, msgStr, Toast.LENGTH_SHORT).show();
            } else if (Util.isContainExactWord(msgStr, "SocketHBModel")) {
                if (Util.isContainExactWord(msgStr, "on")) {

                    setLoading(true);
                } else if (Util.isContainExactWord(msgStr, "off")) {

                    setLoading(false);
                }
            } else {
				Logger.i("record", "------info------" +msgStr);
                // Status "6" opens the Wi-Fi error dialog once per activity; power_off blocks
                // repeats, including the one from the network receiver.
                if (msgStr.equals(String.valueOf(6))) {
                    if (power_off) {
                        power_off = false;
                        mErorrDialog();
                    }
                } else if (msgStr.equals(String.valueOf(1))) {
                    // "1" and "2" mirror recording start and stop from the device side, keeping
                    // isRecording, the record UI and the tab lock in step with the device.
                    isRecording = true;
                    setRecordUI();
                    Logger.i("record", "WIFIAPP_RET_RECORD_STARTED");
                    setTabLayoutCanClick(false);
                } else if (msgStr.equals(String.valueOf(2))) {
                    Logger.i("record", "WIFIAPP_RET_RECORD_STOPPED");
                    isRecording = false;
                    setRecordUI();
                    istime = true;
                    setTabLayoutCanClick(true);
                } else if (msgStr.equals("-9") || msgStr.equals(String.valueOf(7))) {

                } else if (msgStr.equals("-7")) {
                    // "-7" opens the card-full dialog and records isfull = 4, stops the recording
                    // UI, yet still leaves recording allowed; "-11" and "-12" also disallow
                    // recording.
                    Logger.i("mSetting_result", "---------mErorrDialog---------44444444444444444");
                    Sd_full();
                    isfull = 4;
                    NVTKitModel.isRecAble = true;
                    isRecording = false;
                    setRecordUI();


                } else if (msgStr.equals("-11")) {
                    Sd_full();
                    NVTKitModel.isRecAble = false;
                    isRecording = false;
                    setRecordUI();
                } else if (msgStr.equals("-12")) {
                    Sd_full();
                    NVTKitModel.isRecAble = false;
                    isRecording = false;
                    setRecordUI();
                } else if (msgStr.equals(String.valueOf(-1001))) {
                    Toast.makeText(VideoActivity2.this, "WIFIAPP_RET_CMD_SOCKET_TIMEOUT", Toast.LENGTH_SHORT).show();
                    // The socket and connect timeout codes open a non-cancelable dialog whose only
                    // button closes this screen; show is skipped when the activity is finishing.
                    psDialog = new ProgressDialog(VideoActivity2.this);

                    if (!isFinishing()) {
                        psDialog.show();
                    }
                    psDialog.setMessage("WIFIAPP_RET_CMD_SOCKET_TIMEOUT!!! Close APP");
                    psDialog.setCancelable(false); // 设置是否可以通过点击Back键取消

                    // 设置取消按钮,取消按钮事件监听
                    psDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "OK", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            VideoActivity2.this.finish();
						}
					});
                } else if (msgStr.equals(String.valueOf(-1002))) {
                    Toast.makeText(VideoActivity2.this, "WIFIAPP_RET_CMD_CONNECT_TIMEOUT", Toast.LENGTH_SHORT).show();
                    psDialog = new ProgressDialog(VideoActivity2.this);

                    if (!isFinishing()) {
                        psDialog.show();
                    }
                    psDialog.setMessage("WIFIAPP_RET_CMD_CONNECT_TIMEOUT!!! Close APP");
                    psDialog.setCancelable(false); // 设置是否可以通过点击Back键取消

                    // 设置取消按钮,取消按钮事件监听
                    psDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "OK", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            VideoActivity2.this.finish();
						}
					});
                } else if (msgStr.equals(String.valueOf(8))) {
                    // "8" refetches the live-view links on a worker thread and then resumes
                    // playback on the UI thread.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {

                            Map<String, String> map = NVTKitModel.get_liveView_FMT();
                            // PhotoLiveViewLink is read whenever MovieLiveViewLink is present; a
                            // reply without it keeps the photo link. Playback resumes even when no
                            // link was returned, once the player exists.
                            if (map != null && map.get("MovieLiveViewLink") != null) {
                                Util.movie_url = map.get("MovieLiveViewLink").toString();
                                Util.photo_url = Objects.toString(map.get("PhotoLiveViewLink"), Util.photo_url);
                            }
                            runOnUiThread(new Runnable() {


								@Override
								public void run() {
                                    if (mediaPlayer != null) mediaPlayer.play();
                                    Logger.i("play", "play-------------55555");
								}
							});
                        }
                    }).start();

                } else if (msgStr.equals(String.valueOf(9))) {
                    // "9" allows recording at once and reruns the full device check on a worker
                    // thread.
                    NVTKitModel.isRecAble = true;
                    Thread thread = new Thread(new Runnable() {

                        @Override
                        public void run() {
                            checkDeviceStatus();
                            // The "inserted" toast appears only after every query in
                            // checkDeviceStatus has returned, and the handler's thread does not wait.
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {

                                    Toast.makeText(VideoActivity2.this, R.string.SD_card_insert, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    });
                    thread.start();

                } else if (msgStr.equals(String.valueOf(10))) {
                    // "10" disallows recording, clears isRecording and replaces the top text with
                    // "card removed".
                    NVTKitModel.isRecAble = false;
                    isRecording = false;
                    VideoActivity2.this.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            Toast.makeText(VideoActivity2.this, "SD card remove!!", Toast.LENGTH_SHORT).show();
                            setRecordUI();
                            recordTimeTextView.setText("card removed");
                        }
                    });
                } else if (msgStr.equals(String.valueOf(1112))) {
                    // "1112" refreshes only the battery icon, using the same code-to-icon mapping
                    // as checkDeviceStatus.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            final String ack_battery = NVTKitModel.qryBatteryStatus();
                            if (ack_battery == null) {
                                Log.e("ack_battery", "battery no response");
                                return;
                            }
                            Log.e("play", "----" + ack_battery + "------fwversion-----:" + mFwversion);
                            VideoActivity2.this.runOnUiThread(new Runnable() {
                                @Override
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

                } else if (msgStr.equals(String.valueOf(-82))) {
                    // "-82" sends custom command 8009 and only logs its reply.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            final String status = NVTKitModel.customFunctionForCommand(Util.Set_cmdStrs("8009"));
                            Logger.i("record", "WIFIAPP_RET_CARD_WIFI" + status);
                        }
                    }).start();
                }
            }



        }
    };

    /**
     * Can be called from any thread, as it posts to the UI thread. It rebuilds the record controls
     * from isRecording: when stopped, the chronometer stops, tabs show and the elapsed-time row
     * hides; when recording, the tabs hide and the time row follows istime.
     */
    public void setRecordUI(){
        VideoActivity2.this.runOnUiThread(new Runnable() {

            @Override

            public void run() {
                Logger.i("record", "setRecordUI:"+isRecording);
                if (!isRecording) {
                    image_record.setVisibility(View.VISIBLE);
                    button_record.setImageResource(R.mipmap.shutter_rec_start);
                    hidePanel = true;
                    mTimer.stop();
                    mLl_tab.setVisibility(View.VISIBLE);
                    mLl_time.setVisibility(View.GONE);

                } else {

                    // Each call while recording resets the chronometer base to now, so it counts
                    // from zero again.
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
    @SuppressLint("ResourceAsColor")
    @Override
    public void onLayoutChange(View v, int left, int top, int right,
                               int bottom, int oldLeft, int oldTop, int oldRight,
                               int oldBottom) {
        // Any layout change of a view this listener is attached to makes NVTKitModel refresh its
        // video surfaces.
        NVTKitModel.updateVideoSurfaces();
    }

    /**
     * Callable from any thread. Opening shows a new transparent, cancelable progress dialog only
     * when none is marked as open; closing dismisses the last dialog created and clears the flag.
     */
    private void setLoading(final boolean open) {

        VideoActivity2.this.runOnUiThread(new Runnable() {

            public void run() {
                if (open) {
                    if (!isLoading) {
                        mMyProgressDialog = new MyProgressDialog(VideoActivity2.this);
                        mMyProgressDialog.show();
                        mMyProgressDialog.setCancelable(true);
                        mMyProgressDialog.msg(R.string.Loading, R.string.Please_wait);
                        mMyProgressDialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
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
    /**
     * Enables or disables every capture, record, mode and EV control in one step.
     */
    private void setClickable(boolean enable) {

        button_record.setClickable(enable);
        button_pic_on_record.setClickable(enable);
        button_changeMode.setClickable(enable);
        button_MovieEV.setClickable(enable);
        seekBar_MovieEV.setClickable(enable);


        button_capture.setClickable(enable);

    }

    /**
     * Callable from any thread. true shows one non-cancelable init-failure dialog, skipped if one
     * is already up or the activity is finishing; either button moves to MainvActivity and closes
     * this screen. false clears the flag and cancels that dialog.
     */
    private void setProcessing(boolean processing) {
        VideoActivity2.this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
            if (processing) {
					if (!isProcessing && !isFinishing()) {
                    isProcessing = true;
                    final Intent intent = new Intent(VideoActivity2.this, MainvActivity.class);
					mDialog = new SettingDialog(VideoActivity2.this, new SettingDialog.MyListener() {

							@Override
							public void onClick(View v) {
							int id = v.getId();
							if (id == R.id.close) {
									mDialog.cancel();
                                    startActivity(intent);
                                   finish();
							} else if (id == R.id.save) {
									mDialog.cancel();
									startActivity(intent);
                                    finish();
							}	
						}
					});
					mDialog.Show();
					mDialog.msg(R.string.Warning, R.string.Init_Fail);
					mDialog.setBG();
                    mDialog.setCancelable(false);
                    mDialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);

				}
			} else {

                    isProcessing = false;
					mDialog.cancel();
			}
		}
	});
    }

    /**
     * Sends the EV string as given on a worker thread; autoTestDone runs only when the device
     * replies.
     */
    private void setEV(final String num) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                if (NVTKitModel.setMovieEV(num) == null) {
                    return;
                }
                NVTKitModel.autoTestDone();
            }
        }).start();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    private void saveBitmap(Bitmap bm) {

        // Always writes the same file name under Util.local_photo_path, replacing any earlier
        // test.png.
        File f = new File(Util.local_photo_path + "/test.png");
        try {
            FileOutputStream out = new FileOutputStream(f);
            // PNG is lossless, so the quality argument 90 has no effect on the output.
            bm.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
        } catch (FileNotFoundException e) {
            Log.d(TAG, "File not found: " + e.getMessage());
        } catch (IOException e) {
            Log.d(TAG, "Error accessing file: " + e.getMessage());
        }
    }

    /**
     * Builds a new dialog each call, so the isShowing check applies to that fresh dialog. Its
     * button cancels it and opens MainvActivity with extra "Format" = "Format", then closes this
     * screen; callers gate it with power_off so it appears once per activity.
     */
    public void mErorrDialog() {
        mErorrDialog = new MyProgressDialog(this);
        if (isFinishing() || mErorrDialog.isShowing()){
            return;
        }
        mErorrDialog.Show();
        mErorrDialog.setCancelable(true);
        mErorrDialog.msg(R.string.wifi_erorr, R.string.wifi_erorr_msg);
        mErorrDialog.Icon_Show();
        mErorrDialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        mErorrDialog.setMyListener(new MyProgressDialog.MyListener() {

				@Override
				public void onClick(View v) {
                int id = v.getId();
                if(id == R.id.prog_butt){
                    mErorrDialog.cancel();
                    Intent intent = new Intent(VideoActivity2.this, MainvActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("Format", "Format");
					intent.putExtras(bundle);		
                    startActivity(intent);
					finish();
				}
			}
		});
    }

    /**
     * Each call creates and shows a new card-full dialog; its OK button dismisses only that
     * dialog.
     */
    public void Sd_full() {
        mfullDialog = new ShowDialog(VideoActivity2.this, new ShowDialog.MyListener() {

			@Override
			public void onClick(View v) {
                int id = v.getId();
                if(id== R.id.sd_full_ok){
                    mfullDialog.Dismiss();
			}
		}
		});
        mfullDialog.Show();
        mfullDialog.msg(R.string.Warning, R.string.SD_full);
        mfullDialog.setSDFull();

    }

    /**
     * mReceiverTag limits registration to one receiver per activity, for Wi-Fi state, network
     * state and connectivity broadcasts; onDestroy unregisters it.
     */
    private void ListenerInternet() {
        // 获取网络变化监听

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
     * Runs on the main thread for each registered broadcast. A connectivity change with no active
     * network clears isRecording (without updating the UI) and opens the Wi-Fi error dialog once
     * through power_off. Every broadcast then refreshes the static wifi_ssid.
     */
    public class NetworkConnectChangedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {

            String action = intent.getAction();
            if (
                    action.equals(ConnectivityManager.CONNECTIVITY_ACTION))
            {
                ConnectivityManager connectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetInfo = connectivityManager == null ? null : connectivityManager
                        .getActiveNetworkInfo();
                if (activeNetInfo != null) {

                    activeNetInfo.isConnected();

                } else {

                    isRecording = false;
                    Logger.i("mSetting_result", "---------mErorrDialog---------55555555555555");
                    if (power_off) {
                        power_off = false;
                        mErorrDialog();
                    }

                }
            }
            manager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            ConnectivityManager connectivityManager = (ConnectivityManager) VideoActivity2.this.getSystemService(CONNECTIVITY_SERVICE);
            connectivityManager.getActiveNetworkInfo();
            String ssid = manager.getConnectionInfo().getSSID();
            // Android reports the SSID wrapped in double quotes, so they are removed before
            // storing it.
            wifi_ssid = ssid.replace("\"", "");

            // For connectivity broadcasts the attached NetworkInfo's state and extra info are only
            // logged.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {

                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);

                if (info != null) {
                    int wifiState = manager.getWifiState();

                    String bSSID = info.getExtraInfo();
                    NetworkInfo.State state = info.getState();
                    String name = state.name();

                    Logger.i("manager", "getParcelableExtra--------------" + wifiState);
                    Logger.i("manager", "getParcelableExtra--------------" + bSSID);
                    Logger.i("manager", "getParcelableExtra--------------" + state + "----" + name);
                }
            }
        }
    }

    public void Syn_time() {
        // Runs on its own thread and is not joined; the replies are only logged, so a failed sync
        // does not stop the resume.
        new Thread(new Runnable() {

            @Override
            public void run() {
                // The device time is set through commands 3005 and 3006, using Util.getDate and
                // Util.getTimeOfDay.
                String dateReply = NVTKitModel.customFunctionForCommand(Util.Set_cmdStr("3005", Util.getDate()));
                String timeReply = NVTKitModel.customFunctionForCommand(Util.Set_cmdStr("3006", Util.getTimeOfDay()));

                Logger.i("syn_time", "----" + Util.getDate() + "----" + Util.getTimeOfDay() + dateReply + "--" + timeReply);
            }
        }).start();
    }
}
