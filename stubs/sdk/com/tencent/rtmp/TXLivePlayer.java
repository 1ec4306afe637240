package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * Stand-in for LiteAV's live player (a renderer stand-in: nothing is received or drawn). It keeps
 * its state (what it plays) and fires the SDK's events on the main thread when a play starts:
 * {@link TXLiveConstants#PLAY_EVT_CONNECT_SUCC}, {@link TXLiveConstants#PLAY_EVT_RCV_FIRST_I_FRAME}
 * and {@link TXLiveConstants#PLAY_EVT_PLAY_BEGIN}.
 */
public class TXLivePlayer {
    public static final int PLAY_TYPE_LIVE_FLV = 1;
    public static final int PLAY_TYPE_LIVE_RTMP_ACC = 5;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ITXLivePlayListener listener;
    private TXCloudVideoView view;
    private String url;

    public TXLivePlayer(Context context) {
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        this.listener = listener;
    }

    public void setPlayerView(TXCloudVideoView view) {
        this.view = view;
    }

    /** Returns 0, or -1 for an empty address. */
    public int startPlay(String playUrl, int type) {
        if (TextUtils.isEmpty(playUrl)) {
            return -1;
        }
        url = playUrl;
        handler.post(() -> {
            if (playUrl.equals(url)) {
                fire(TXLiveConstants.PLAY_EVT_CONNECT_SUCC, "Connected to the server");
                fire(TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME, "First frame");
                fire(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, "Play begin");
            }
        });
        return 0;
    }

    public int stopPlay(boolean clearLastFrame) {
        url = null;
        return 0;
    }

    public boolean isPlaying() {
        return url != null;
    }

    private void fire(int event, String description) {
        Bundle param = new Bundle();
        param.putString(TXLiveConstants.EVT_DESCRIPTION, description);
        param.putLong(TXLiveConstants.EVT_TIME, System.currentTimeMillis());
        if (view != null) {
            view.setLogText(null, param, event);
        }
        if (listener != null) {
            listener.onPlayEvent(event, param);
        }
    }
}
