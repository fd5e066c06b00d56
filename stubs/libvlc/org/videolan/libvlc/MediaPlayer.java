/*
 * STAND-IN for libVLC's MediaPlayer: play, pause and stop change its state and send the events a
 * player sends; while playing, its clock runs and a TimeChanged event comes every 500 ms on the
 * main thread. Nothing is decoded, so the length stays 0.
 */
package org.videolan.libvlc;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class MediaPlayer {
    public interface EventListener {
        void onEvent(Event event);
    }

    public static class Event {
        public static final int Buffering = 0x103;
        public static final int Playing = 0x104;
        public static final int Paused = 0x105;
        public static final int Stopped = 0x106;
        public static final int TimeChanged = 0x10b;

        public final int type;
        private final long time;

        Event(int type, long time) {
            this.type = type;
            this.time = time;
        }

        public long getTimeChanged() {
            return time;
        }

        public float getPositionChanged() {
            return 0;
        }

        public int getVoutCount() {
            return 1;
        }

        public boolean getSeekable() {
            return false;
        }

        public boolean getPausable() {
            return true;
        }

        public int getEsChangedID() {
            return -1;
        }

        public int getEsChangedType() {
            return -1;
        }

        public float getBuffering() {
            return 100f;
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * All three methods do nothing here, so no surface or window size reaches a renderer, whereas
     * libVLC attaches its picture to them.
     */
    private final IVLCVout vout = new IVLCVout() {
        @Override
        public void setVideoSurface(SurfaceTexture surfaceTexture) {
        }

        @Override
        public void setWindowSize(int width, int height) {
        }

        @Override
        public void attachViews() {
        }
    };
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            send(Event.TimeChanged);
            handler.postDelayed(this, 500);
        }
    };

    private Media media;
    private EventListener listener;
    private boolean playing;
    private long playedBefore;
    private long startedAt;
    private String aspectRatio;
    private float scale;
    private float rate = 1f;

    public MediaPlayer(LibVLC libVLC) {
    }

    public IVLCVout getVLCVout() {
        return vout;
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    public void setMedia(Media media) {
        this.media = media;
        playedBefore = 0;
    }

    public void play() {
        if (media == null || playing) {
            return;
        }
        playing = true;
        startedAt = SystemClock.uptimeMillis();
        // The listener hears Playing inside play() itself, on the calling thread, whereas libVLC
        // starts playback asynchronously and reports it later.
        send(Event.Playing);
        handler.postDelayed(tick, 500);
    }

    public void pause() {
        if (!playing) {
            return;
        }
        playedBefore = getTime();
        playing = false;
        handler.removeCallbacks(tick);
        send(Event.Paused);
    }

    public void stop() {
        playing = false;
        playedBefore = 0;
        handler.removeCallbacks(tick);
        send(Event.Stopped);
    }

    public void release() {
        handler.removeCallbacks(tick);
        playing = false;
        listener = null;
    }

    public boolean isPlaying() {
        return playing;
    }

    private void send(int type) {
        if (listener != null) {
            listener.onEvent(new Event(type, getTime()));
        }
    }

    public long getTime() {
        return playing ? playedBefore + (long) ((SystemClock.uptimeMillis() - startedAt) * rate) : playedBefore;
    }

    public long getLength() {
        return 0;
    }

    public float getPosition() {
        return 0;
    }

    public int getPlayerState() {
        // Gives 4 whenever not playing, so a stopped player reads as paused, whereas libVLC
        // reports a separate stopped state.
        return playing ? 3 : 4;
    }

    public int getSpuTracksCount() {
        return 0;
    }

    public Object getSpuTracks() {
        return null;
    }

    public int getChapter() {
        return -1;
    }

    public int getTitle() {
        return -1;
    }

    public Object getTitles() {
        return null;
    }

    public boolean isSeekable() {
        return false;
    }

    public void setAspectRatio(String aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public String getAspectRatio() {
        return aspectRatio;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getScale() {
        return scale;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

    public float getRate() {
        return rate;
    }

    /**
     * The delay is ignored here, whereas libVLC shifts subtitle timing by it.
     */
    public void setSpuDelay(long delay) {
    }
}
