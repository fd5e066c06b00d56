/*
 * Plays a video with LibVLC into a TextureView. onCreate reads the url extra and builds a LibVLC
 * instance, a MediaPlayer and a Media, but playback starts only when onSurfaceTextureAvailable
 * attaches the surface, sets the media and calls play. The player's event listener updates the
 * seekbar and time labels and sets isresume when playback reaches the end; the play button reads
 * that flag to reload the media and start again. Lifecycle callbacks pause, resume and release the
 * player. Orientation changes resize the container and the video output, to 16:9 of the width in
 * portrait and to the full screen in landscape.
 */
package com.tortetec.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cpwb.qz.R;
import com.tortetec.cpwb.Logger;
import com.tortetec.util.Util;

import java.util.ArrayList;

import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

public class VideoLivePlay extends BaseActivity implements TextureView.SurfaceTextureListener {
    String VIDEO_URL = "http://clips.vorwaerts-gmbh.de/big_buck_bunny.mp4";
    @BindView(R.id.run_time)
    TextView mRunTime;
    @BindView(R.id.seekbar)
    SeekBar mSeekbar;
    @BindView(R.id.end_time)
    TextView mEndTime;
    @BindView(R.id.plays)
    ImageView mPlays;
    @BindView(R.id.rl_live_layout)
    RelativeLayout mRlLiveLayout;
    @BindView(R.id.video_size)
    ImageView mVideoSize;
    private String mUrl;
    private String mStream, mName;
    private LibVLC mLibVLC;
    private MediaPlayer mediaPlayer;
    private TextureView mTextureView;
    private IVLCVout mVlcVout;
    private static android.media.MediaPlayer mPlayer;
    public static Handler videoHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            msg.obj.toString();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_live);
        ButterKnife.bind(this);

        // The url, stream and name extras are read when present; of these, the shown code uses
        // only url, to build the media.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mUrl = extras.getString("url");
            mStream = extras.getString("stream");
            mName = extras.getString("name");
        }
        mTextureView = findViewById(R.id.video_live);
        // An empty options list starts LibVLC with no extra options.
        ArrayList<String> options = new ArrayList<>();

        mLibVLC = new LibVLC(getApplication(), options);
        mediaPlayer = new MediaPlayer(mLibVLC);
        mVlcVout = mediaPlayer.getVLCVout();
        if (mUrl.contains("http")) {
            media = new Media(mLibVLC, Uri.parse(mUrl));
        } else {
            media = new Media(mLibVLC, Uri.parse("file://" + mUrl));
        }

        // Playback waits for this listener: the surface must exist before the video output can
        // attach to it.
        mTextureView.setSurfaceTextureListener(this);
        mediaPlayer.setEventListener(mListener);
        ImageView close = findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });
        Logger.i("getResources", "---dm-----" + mUrl);

       // A tap on the video only pauses it and shows the play button; resuming goes through the
       // play button.
       mTextureView.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               if (mediaPlayer.isPlaying()) {
                   mediaPlayer.pause();
                   mPlays.setVisibility(View.VISIBLE);
               }

           }
       });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing with the activity keeps playback from running while it is hidden; onResume calls
        // play to continue.
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mediaPlayer != null) {
            mediaPlayer.play();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player and its media are released before the LibVLC instance they were created from.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        media.release();
        if (mLibVLC != null) {
            mLibVLC.release();
            mLibVLC = null;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // In portrait the container gets the full screen width and a 16:9 height. For a
        // 1080-pixel-wide screen that is 1080 * 9 / 16 = 607 after integer division, with aspect
        // ratio "1080:607".
        if (this.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int screenWidth = dm.widthPixels;         // 屏幕宽度（像素）
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.width = screenWidth;
            layoutParams.height = (screenWidth * 9) / 16;
            mVlcVout.setWindowSize(screenWidth, (screenWidth * 9) / 16);
            mediaPlayer.setAspectRatio(screenWidth + ":" + (screenWidth * 9) / 16);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            mRlLiveLayout.setLayoutParams(layoutParams);
        } else if (this.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int screenWidth = dm.widthPixels;         // 屏幕宽度（像素）
            int screenHeight = dm.heightPixels;       // 屏幕高度（像素）
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // In landscape the container and the video output take the whole screen, and the
            // texture's scale is reset to 1.
            layoutParams.setMargins(0, 0, 0, 0);
            mTextureView.setScaleX(1.0f);
            mTextureView.setScaleY(1.0f);
            mVlcVout.setWindowSize(screenWidth, screenHeight);
            mediaPlayer.setAspectRatio(screenWidth + ":" + screenHeight);
            mRlLiveLayout.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        try {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int screenWidth = dm.widthPixels;         // 屏幕宽度（像素）
            int screenHeight = dm.heightPixels;       // 屏幕高度（像素）
            // The surface must be handed to the video output before attachViews is called below.
            mVlcVout.setVideoSurface(surfaceTexture);
            Logger.i("getResources", "---dm-----" + screenWidth + "----" + screenHeight + "---dms---" + width + "-----" + height);
            mVideoSize.setVisibility(View.VISIBLE);
            // These swapped copies feed only the log line below, where their ratios are printed.
            float screentwidth = screenHeight;
            float screentheight = screenWidth;
            float w = height;
            float h = width;
            mTextureView.setScaleX(1.0f);
            mTextureView.setScaleY(1.0f);
            Logger.i("getResources", "---dm-----" + screenWidth + "----" + screenHeight + "---dms---" + width + "-----" + height + "---" + screentwidth / screentheight + "---------" + screentheight / screentwidth + "----" + w / h + "---" + h / w);
            // The video output and the aspect ratio use the full screen size, while the container
            // below is sized to 16:9 of the screen width.
            mVlcVout.setWindowSize(screenWidth, screenHeight);
            mediaPlayer.setAspectRatio(screenWidth + ":" + screenHeight);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.width = screenWidth;
            layoutParams.height = (screenWidth * 9) / 16;
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            mRlLiveLayout.setLayoutParams(layoutParams);
            // A scale of 0 lets LibVLC fit the video to its window.
            mediaPlayer.setScale(0);
            mVlcVout.attachViews();
            // The media is set and played only after the views are attached, so the first frames
            // have a surface. If any step throws, the trace is printed and playback does not
            // start.
            mediaPlayer.setMedia(media);
            mediaPlayer.play();
            mPlays.setVisibility(View.INVISIBLE);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Returning true lets the TextureView release the SurfaceTexture.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    /**
     * Shared by onCreate, the surface callback, the play button and onDestroy.
     */
    private Media media;
    /**
     * Last media length seen by the event listener, in milliseconds; 0 until the player reports
     * one.
     */
    private long mTotalTime;
    /**
     * Set when playback reaches the end; tells the play button to reload the media rather than
     * only resume.
     */
    private boolean isresume = false;
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Runs for every player event and refreshes the UI from the player's current time and length,
     * both in milliseconds.
     */
    MediaPlayer.EventListener mListener = new MediaPlayer.EventListener() {
        @Override
        public void onEvent(MediaPlayer.Event event) {
            Logger.i("mediaPlayer", "--getLength--:" + mediaPlayer.getLength() + "\n" +
                    "--getPlayerState--:" + mediaPlayer.getPlayerState() + "\n" +
                    "--getSpuTracksCount--:" + mediaPlayer.getSpuTracksCount() + "\n" +
                    "--getAspectRatio--:" + mediaPlayer.getAspectRatio() + "\n" +
                    "--getPosition--:" + mediaPlayer.getPosition() + "\n" +
                    "--getSpuTracks--:" + mediaPlayer.getSpuTracks() + "\n" +
                    "--getChapter--:" + mediaPlayer.getChapter() + "\n" +
                    "--getScale--:" + mediaPlayer.getScale() + "\n" +
                    "--getTime--:" + mediaPlayer.getTime() + "\n" +
                    "--getTitles--:" + mediaPlayer.getTitles() + "\n" +
                    "--getTitle--:" + mediaPlayer.getTitle() + "\n" +
                    "--getRate--:" + mediaPlayer.getRate() + "\n" +
                    mediaPlayer.isSeekable());
            Logger.i("vlcd", "--getTimeChanged--:" + event.getTimeChanged() + "\n" +
                    "---getSeekable--:" + event.getSeekable() + "\n" +
                    "---getPositionChanged--:" + event.getPositionChanged() + "\n" +
                    "---getVoutCount--:" + event.getVoutCount() + "\n" +
                    "---getPausable--:" + event.getPausable() + "\n" +
                    "---getEsChangedID--:" + event.getEsChangedID() + "\n" +
                    "---getEsChangedType--:" + event.getEsChangedType() + "\n" +
                    "---getBuffering--:" + event.getBuffering() + "\n" +
                    "---mTotalTime--:" + mTotalTime + "\n" +
                    "   \n"
            );
            Logger.i("vlcs", "--getPosition--:" + mediaPlayer.getPosition() + "----" + mediaPlayer.getTime() + "----" + mediaPlayer.getLength());
            // The seekbar works in milliseconds: at 90 s, progress is set to 90000, out of a
            // maximum set from the length.
            mSeekbar.setProgress((int) mediaPlayer.getTime());
            mRunTime.setText("" + Util.getTime(mediaPlayer.getTime()));

            // The end label and the seekbar maximum change only when the reported length differs
            // from the stored one.
            if (mTotalTime != mediaPlayer.getLength()) {
                mTotalTime = mediaPlayer.getLength();
                mEndTime.setText(Util.getTime(mTotalTime));
                mSeekbar.setMax((int) mTotalTime);
                Logger.i("vlcs", "--getLength--:" + mediaPlayer.getLength());
            }

            // playback reached the end: show the play button and restart from the beginning on the next tap
            if (mTotalTime != 0 && Util.getTime(mTotalTime).equals(Util.getTime(mediaPlayer.getTime()))) {
                Logger.i("vlcs", "--isresume--:");
                isresume = true;
                mPlays.setVisibility(View.VISIBLE);
            }

        }
    };

    /**
     * Reads the length and the current time without keeping either value.
     */
    public void getLength() {
        mediaPlayer.getLength();
        mediaPlayer.getTime();

    }


    /**
     * The play button toggles playback, and the size button flips the requested orientation.
     */
    @OnClick({R.id.plays, R.id.video_size})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.plays:
                Logger.i("vlcs", "--getLength--:" + mediaPlayer.isPlaying());
                // Pause shows the button. Playing hides it and, after the end was reached, first
                // sets the same Media again so playback starts from the beginning.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    mPlays.setVisibility(View.VISIBLE);
                    Logger.i("vlcs", "--getLength--:1");
                } else {
                    if (isresume) {
                        Logger.i("vlcs", "--isresume--" + isresume);
                        mediaPlayer.setMedia(media);
                        mediaPlayer.play();
                        isresume = false;
                        mPlays.setVisibility(View.GONE);

                    } else {

                        mediaPlayer.play();
                        mPlays.setVisibility(View.GONE);
                    }

                }
                break;
            case R.id.video_size:
                // Requests the other orientation. The layout is then resized in
                // onConfigurationChanged if the system delivers the change to this activity.
                if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
        }
    }
}
