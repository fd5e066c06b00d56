/*
 * Plays the media named by the "url" intent extra through a MediaPlayer drawn on a TextureView,
 * with a seek bar, elapsed and total time labels and a play/pause button. Setup runs in a chain:
 * onCreate binds views and listens for the surface, onSurfaceTextureAvailable sizes the video box
 * and calls initVideo, and mPreparedListener starts playback and a background thread that pushes
 * the position to the seek bar. The static mPlayer and the flags isStart and isPlaying are shared
 * by UI callbacks, that thread and the lifecycle methods. onDestroy and onSurfaceTextureDestroyed
 * clear isStart and release the player.
 */
package com.tortetec.example;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cpwb.qz.R;
import com.tortetec.activity.BaseActivity;
import com.tortetec.cpwb.Logger;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class VideoPlay extends BaseActivity implements TextureView.SurfaceTextureListener {
    /**
     * Playback position in milliseconds, read in Duration and used to seek and to fill the
     * elapsed-time label.
     */
    private long mCurrentPosition;
    private boolean isDragging;
    private boolean instantSeeking;
    /**
     * Set once onPrepared has run; the completion toast shows only when it is true.
     */
    public boolean hasPlay;
    private static String TAG = "TVplay";

    @BindView(R.id.video_live)
    TextureView mTextureview;
    private boolean rot = true;
    private TextView Rotation;
    @BindView(R.id.run_time)
    TextView mRunTime;
    @BindView(R.id.seekbar)
    SeekBar mSeekbar;
    @BindView(R.id.end_time)
    TextView mEndTime;
    @BindView(R.id.plays)
    ImageView mPlay;
    @BindView(R.id.video_size)
    ImageView mVideoSize;
    private Surface mSurface;
    @BindView(R.id.rl_live_layout)
    RelativeLayout mRlLiveLayout;
    @BindView(R.id.close)
    ImageView mClose;
    @BindView(R.id.LinearLayout2)
    RelativeLayout mLinearLayout2;
    @BindView(R.id.progressBar2)
    ProgressBar mProgressBar2;
    private long duration;
    /**
     * Total length in milliseconds from getDuration; it also becomes the seek bar's max, so seek
     * bar progress is in milliseconds too.
     */
    private long mDurtion;

    private String mStream;
    private String mName;
    private Intent mIntent;

    private String mUrl;
    /**
     * Starts true and drives the play button's look in onResume; onPause and a pause tap set it
     * false, a play tap sets it true.
     */
    private boolean isPlaying = true;
    /**
     * Static, so every instance of this activity shares one player; onDestroy and
     * onSurfaceTextureDestroyed release it and set it to null.
     */
    private static MediaPlayer mPlayer;
    /**
     * Written on the UI thread and read by the position thread's loop; volatile makes a cleared
     * value visible there, so the loop stops.
     */
    private volatile boolean isStart = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Both window changes come before super.onCreate and setContentView, because window
        // features must be requested before any content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);                     //隐藏标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  //设置全屏
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_live);
        //View bind
        ButterKnife.bind(this);
        // initView runs after binding because it uses mTextureview; the surface listener it sets
        // drives the rest of the setup.
        initView();
        initData();
    }

    private void initView() {
        // Without extras, mUrl and mStream stay null.
        Bundle data = getIntent().getExtras();
        if (null!=data){
            mUrl = data.getString("url");
            mStream = data.getString("stream");
        }
        Logger.i("mUrl","mUrl----:"+mUrl);
        mTextureview.setSurfaceTextureListener(this);
    }

    private void initData() {
        mSeekbar.setOnSeekBarChangeListener(mSeekbarListener);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int mOritentation = getResources().getConfiguration().orientation;
        if (mOritentation == Configuration.ORIENTATION_PORTRAIT) {

            // 获取屏幕尺寸 横屏会旋转屏幕尺寸
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int screenWidth = metrics.widthPixels;    //手机竖屏宽度
            RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            linearParams.width = screenWidth;
            // Height is kept at 16:9 of the width with integer division, e.g. width 1080 gives
            // 1080 * 9 / 16 = 607.
            linearParams.height = screenWidth * 9 / 16;

            linearParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            mRlLiveLayout.setLayoutParams(linearParams);

            Logger.i("intent", "name" + "---" + "ORIENTATION_PORTRAIT");

        } else if (mOritentation == Configuration.ORIENTATION_LANDSCAPE) {
            Logger.i("intent", "name" + "---" + "ORIENTATION_LANDSCAPE");
            // 铺满全屏
            RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
            linearParams.setMargins(0, 0, 0, 0);
            mRlLiveLayout.setLayoutParams(linearParams);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mPlayer != null) {
            // Pausing keeps the player prepared, so a later tap on play resumes from the same
            // position.
            mPlayer.pause();
        }
        isPlaying = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause always clears isPlaying, so after a pause the play button shows and playback
        // waits for a tap.
        if (isPlaying){
            mPlay.setVisibility(View.GONE);
            mPlay.setImageResource(R.mipmap.pause);
        }else {
            mPlay.setVisibility(View.VISIBLE);
            mPlay.setImageResource(R.mipmap.play);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isStart = false;
        if (mPlayer != null) {
            if (mPlayer.isPlaying()) {
                mPlayer.stop();
            }
            // The surface is detached before reset and release so the player stops drawing into a
            // view that is being torn down.
            mPlayer.setSurface(null);
            mPlayer.reset();
            mPlayer.release();
            mPlayer = null;
            isPlaying = false;
        }
        if (mSeekbar != null) {
            mSeekbar = null;
        }
        // Cancelling the Timer ends its background thread; both the timer and the task are
        // cancelled whether or not onPrepared scheduled the task.
        mTimer.cancel();
        mTimerTask.cancel();
        if (mTimer != null) {
            mTimer = null;
        }

        if (mTimerTask != null) {
            mTimerTask = null;
        }

        if (mTextureview != null) {
            mTextureview = null;
        }
    }

    /**
     * The surface must be set before prepareAsync. prepareAsync returns at once, and start happens
     * in mPreparedListener. If setDataSource throws, the player is released and the screen
     * closes.
     */
    private void initVideo() {
        try {
            // A new player is built on each call, so each time the surface becomes available,
            // playback is set up again from the start.
            mPlayer = new MediaPlayer();
            mPlayer.reset();
            //设置Surface
            mPlayer.setSurface(mSurface);
            //设置数据源
            mPlayer.setDataSource(mUrl);
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            //准备播放，因为播放器的播放涉及到网络音视频的下载过程，需要一段时间
            mPlayer.prepareAsync();
            //设置播放视频的时候，不灭屏
            mPlayer.setScreenOnWhilePlaying(true);
            //缓冲监听
            mPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    //我们一般也需要把缓冲的长度更新到seekBar上
                    mSeekbar.setSecondaryProgress(percent);
                }
            });
            //播放完成监听
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mPlayer) {
                    mPlay.setVisibility(View.VISIBLE);
                    mPlay.setImageResource(R.mipmap.play);
                    isPlaying = true;
                    // Rewinding to 0 means a later tap on play starts from the beginning, since
                    // onViewClicked calls start when the player isn't playing.
                    mPlayer.seekTo(0);
                    if (hasPlay) {
                        Toast.makeText(VideoPlay.this, "播放完成", Toast.LENGTH_LONG).show();
                    }
                }
            });
            //准备播放成功监听
            mPlayer.setOnPreparedListener(mPreparedListener);
        } catch (IOException e) {
            e.printStackTrace();
            // The source can't be opened: the player goes, and so does this screen.
            mPlayer.release();
            mPlayer = null;
            Toast.makeText(this, R.string.Init_Fail, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            // The loading spinner stays visible until the source is prepared.
            mProgressBar2.setVisibility(View.GONE);

            mPlayer.start();
            // Duration runs after start, so the seek bar max and both time labels are filled as
            // soon as playback begins.
            Duration();

            hasPlay = true;
            // Set true again before the thread starts, so the loop runs even if an earlier surface
            // loss had cleared it.
            isStart = true;
            //该线程句柄读取播放状态以及成功播放时长,并在seekbar上动态显示 Timer
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // This check runs only once: if the player isn't playing at this moment, the
                    // thread ends without updating the seek bar.
                    if(mPlayer.isPlaying()){
                        mTimer.schedule(mTimerTask, 0, 1500);

                        // The loop ends once onDestroy or the surface's end clears isStart, before
                        // the player goes; a pause leaves it running. Only onPrepared starts this
                        // thread.
                        while (isStart) {
                            Logger.i(TAG,"----mSeekbar----mRun_time--------"+isPlaying);
                            // The position is read on this background thread and captured in a
                            // final local; the views are changed only inside runOnUiThread,
                            // because views may only be touched on the main thread.
                            final int pos = mPlayer.getCurrentPosition();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mSeekbar.setProgress(pos);
                                    mRunTime.setText(generateTime(pos));
                                    Logger.i(TAG,"----mSeekbar----mRun_time------------------------"+pos+"-----"+generateTime(pos));
                                }
                            });
                            try {
                                // Sleeping 500 ms gives about two seek bar updates per second.
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }).start();
        }

    };

    SeekBar.OnSeekBarChangeListener mSeekbarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

            // Seeking happens only when the drag ends, not on every progress change; progress is
            // in milliseconds, so releasing at 90000 seeks to 1:30.
            mPlayer.seekTo(seekBar.getProgress());
        }
    };
    Timer mTimer = new Timer();
    /**
     * Scheduled in onPrepared every 1500 ms and cancelled in onDestroy.
     */
    TimerTask mTimerTask = new TimerTask() {
        @Override
        public void run() {
        }
    };

    private void Duration() {

        mDurtion = mPlayer.getDuration();
        mCurrentPosition = mPlayer.getCurrentPosition();
        // The smaller of 100 s and the time remaining, e.g. duration 300000 and position 0 give
        // 100000; it is only logged.
        long deltaMax = Math.min(100000, mDurtion - mCurrentPosition);
        Logger.i(TAG, "durtion---" + mDurtion + "currentPosition---" + mCurrentPosition + "deltaMax---" + deltaMax);
        // The long duration is cast to int for the seek bar, which takes an int max.
        mSeekbar.setMax((int) (mDurtion));
        mPlayer.seekTo((int) mCurrentPosition);

        mRunTime.setText(generateTime(mCurrentPosition));
        mEndTime.setText(generateTime(mDurtion));
        // In milliseconds, like the max above.
        mSeekbar.setProgress((int) mCurrentPosition);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // MediaPlayer draws into a Surface, so the TextureView's SurfaceTexture is wrapped here;
        // the wrapper is released in onSurfaceTextureDestroyed.
        mSurface = new Surface(surface);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;    //手机竖屏宽度
        // Uses the same 16:9 sizing from the screen width as the portrait branch of
        // onConfigurationChanged.
        RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        linearParams.width = screenWidth;
        linearParams.height = screenWidth * 9 / 16;
        linearParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mRlLiveLayout.setLayoutParams(linearParams);
        //开始初始化播放器
        initVideo();

    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Clearing isStart stops the position loop when the view that shows the video goes away.
        isStart = false;
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;

        }
        if (mTextureview != null) {
            mTextureview = null;
        }
        // The Surface wrapper is released after the player that drew into it.
        mSurface.release();
        // Returning true lets the TextureView release the SurfaceTexture.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }


    /**
     * Formats milliseconds as mm:ss, or hh:mm:ss from one hour up, e.g. 3725000 gives 3725 s,
     * which is "01:02:05", and 65000 gives "01:05".
     */
    private String generateTime(long time) {
        int seconds = (int) (time / 1000);
        int sencond = seconds % 60;
        int minute = seconds / 60 % 60;
        int hour = seconds / 60 / 60;
        return hour > 0 ? String.format("%02d:%02d:%02d", hour, minute, sencond) : String.format("%02d:%02d", minute, sencond);
    }

    @OnClick({R.id.plays, R.id.close, R.id.video_size})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.plays:
                // The button toggles on the player's own state, not on isPlaying, and the flag and
                // icon are updated to match.
                if (mPlayer.isPlaying()) {
                    mPlayer.pause();
                    isPlaying = false;
                    mPlay.setVisibility(View.VISIBLE);
                    mPlay.setImageResource(R.mipmap.play);
                } else {
                    mPlayer.start();
                    isPlaying = true;
                    mPlay.setVisibility(View.GONE);
                    mPlay.setImageResource(R.mipmap.pause);
                }
                break;
            case R.id.close:
                // Close behaves like the back key, which finishes the activity and so reaches
                // onDestroy.
                onBackPressed();
                break;
            case R.id.video_size:
                // Requests the opposite of the current orientation; the request stays fixed until
                // the button is tapped again.
                int mOritentation = getResources().getConfiguration().orientation;
                if (mOritentation == Configuration.ORIENTATION_PORTRAIT) {

                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else if (mOritentation == Configuration.ORIENTATION_LANDSCAPE) {

                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }

                break;
        }
    }
}
