/*
 * The play position comes from SystemClock.uptimeMillis, not from any decoded media, so time the
 * device spends in deep sleep does not move it forward.
 */
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * Stand-in for LiteAV's VOD player (a renderer stand-in: nothing is decoded or drawn). It keeps
 * its state and fires the SDK's events on the main thread: startPlay prepares
 * ({@link TXLiveConstants#PLAY_EVT_VOD_PLAY_PREPARED}) and, with auto-play on, begins; playing
 * fires {@link TXLiveConstants#PLAY_EVT_PLAY_BEGIN}, then {@link TXLiveConstants#PLAY_EVT_PLAY_PROGRESS}
 * every half second, and {@link TXLiveConstants#PLAY_EVT_PLAY_END} at the end. Every media is taken to last {@link #DURATION_MS}.
 */
public class TXVodPlayer {
    public static final int DURATION_MS = 15000;
    private static final int PROGRESS_INTERVAL_MS = 500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::tick;
    private ITXVodPlayListener listener;
    private TXCloudVideoView view;
    private TXVodPlayConfig config;
    private boolean autoPlay = true;
    private int renderMode;
    private int renderRotation;
    private String url;
    private boolean prepared;
    /** resume() came before the media was prepared: play once it is. */
    private boolean resumeWhenPrepared;
    private boolean playing;
    /** Play position when not playing; while playing, the position at {@link #startedAt}. */
    private long positionMs;
    private long startedAt;

    public TXVodPlayer(Context context) {
    }

    public void setVodListener(ITXVodPlayListener listener) {
        this.listener = listener;
    }

    public void setConfig(TXVodPlayConfig config) {
        this.config = config;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setRenderMode(int mode) {
        renderMode = mode;
    }

    public void setRenderRotation(int rotation) {
        renderRotation = rotation;
    }

    public void setPlayerView(TXCloudVideoView view) {
        this.view = view;
    }

    /** Returns 0, or -1 for an empty URL. */
    public int startPlay(String playUrl) {
        if (TextUtils.isEmpty(playUrl)) {
            return -1;
        }
        stopPlay(false);
        url = playUrl;
        handler.post(() -> {
            if (!playUrl.equals(url)) {
                return;
            }
            prepared = true;
            fire(TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED, "VOD PREPARED");
            if (autoPlay || resumeWhenPrepared) {
                resume();
            }
        });
        return 0;
    }

    /**
     * clearLastFrame is ignored here, since nothing is drawn.
     */
    public int stopPlay(boolean clearLastFrame) {
        handler.removeCallbacks(tick);
        url = null;
        prepared = false;
        resumeWhenPrepared = false;
        playing = false;
        positionMs = 0;
        return 0;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void pause() {
        resumeWhenPrepared = false;
        if (playing) {
            positionMs = position();
            playing = false;
            handler.removeCallbacks(tick);
        }
    }

    public void resume() {
        resumeWhenPrepared = !prepared && url != null;
        if (!prepared || playing) {
            return;
        }
        if (positionMs >= DURATION_MS) {
            positionMs = 0;
        }
        playing = true;
        startedAt = SystemClock.uptimeMillis();
        fire(TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME, "First frame");
        fire(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, "Play begin");
        handler.postDelayed(tick, PROGRESS_INTERVAL_MS);
    }

    private long position() {
        return playing ? Math.min(DURATION_MS, positionMs + SystemClock.uptimeMillis() - startedAt) : positionMs;
    }

    /**
     * Progress always counts against the fixed length, whatever the URL holds. With DURATION_MS
     * 15000 and 500 ms ticks, about the 30th tick reaches the capped 15000 ms, stops the ticks and
     * fires the end event.
     */
    private void tick() {
        long position = position();
        Bundle param = new Bundle();
        param.putInt(TXLiveConstants.EVT_PLAY_PROGRESS, (int) (position / 1000));
        param.putInt(TXLiveConstants.EVT_PLAY_DURATION, DURATION_MS / 1000);
        param.putInt(TXLiveConstants.EVT_PLAY_PROGRESS_MS, (int) position);
        param.putInt(TXLiveConstants.EVT_PLAY_DURATION_MS, DURATION_MS);
        if (listener != null) {
            listener.onPlayEvent(this, TXLiveConstants.PLAY_EVT_PLAY_PROGRESS, param);
        }
        if (position < DURATION_MS) {
            handler.postDelayed(tick, PROGRESS_INTERVAL_MS);
        } else {
            playing = false;
            positionMs = DURATION_MS;
            fire(TXLiveConstants.PLAY_EVT_PLAY_END, "Play end");
        }
    }

    private void fire(int event, String description) {
        Bundle param = new Bundle();
        param.putString(TXLiveConstants.EVT_DESCRIPTION, description);
        param.putLong(TXLiveConstants.EVT_TIME, System.currentTimeMillis());
        if (view != null) {
            view.setLogText(null, param, event);
        }
        if (listener != null) {
            listener.onPlayEvent(this, event, param);
        }
    }
}
