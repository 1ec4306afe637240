package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.File;

/**
 * Stand-in for LiteAV's live pusher (a camera/encoder device stand-in: nothing is captured or
 * sent). It keeps its state (previewing, pushing, camera side, beauty, background music) and
 * fires the SDK's events on the main thread: the preview {@link TXLiveConstants#PUSH_EVT_OPEN_CAMERA_SUCC},
 * a push to an rtmp:// address {@link TXLiveConstants#PUSH_EVT_CONNECT_SUCC} then
 * {@link TXLiveConstants#PUSH_EVT_PUSH_BEGIN}.
 */
public class TXLivePusher {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TXBeautyManager beautyManager = new TXBeautyManager();
    private TXLivePushConfig config = new TXLivePushConfig();
    private ITXLivePushListener listener;
    private TXCloudVideoView previewView;
    private String pushUrl;
    private String bgmPath;
    private float bgmVolume = 1;

    public TXLivePusher(Context context) {
    }

    public void setConfig(TXLivePushConfig config) {
        this.config = config;
    }

    public void setPushListener(ITXLivePushListener listener) {
        this.listener = listener;
    }

    public void startCameraPreview(TXCloudVideoView view) {
        previewView = view;
        handler.post(() -> fire(TXLiveConstants.PUSH_EVT_OPEN_CAMERA_SUCC, "Open camera success"));
    }

    public void stopCameraPreview(boolean clearLastFrame) {
        previewView = null;
    }

    /** Returns 0, or -1 for an address that is not rtmp://. */
    public int startPusher(String url) {
        if (url == null || !url.startsWith("rtmp://")) {
            return -1;
        }
        pushUrl = url;
        handler.post(() -> {
            if (url.equals(pushUrl)) {
                fire(TXLiveConstants.PUSH_EVT_CONNECT_SUCC, "Connected to the server");
                fire(TXLiveConstants.PUSH_EVT_PUSH_BEGIN, "Push begin");
            }
        });
        return 0;
    }

    public void stopPusher() {
        pushUrl = null;
        bgmPath = null;
    }

    public boolean isPushing() {
        return pushUrl != null;
    }

    public void switchCamera() {
        config.frontCamera = !config.frontCamera;
    }

    /** Only the back camera has a torch. */
    public boolean turnOnFlashLight(boolean enable) {
        return !config.frontCamera;
    }

    public TXBeautyManager getBeautyManager() {
        return beautyManager;
    }

    /** Mixes a local music file into the stream; false when there is no such file. */
    public boolean playBGM(String path) {
        if (path == null || !new File(path).isFile()) {
            return false;
        }
        bgmPath = path;
        return true;
    }

    public boolean stopBGM() {
        bgmPath = null;
        return true;
    }

    public boolean setBGMVolume(float volume) {
        bgmVolume = volume;
        return true;
    }

    private void fire(int event, String description) {
        Bundle param = new Bundle();
        param.putString(TXLiveConstants.EVT_DESCRIPTION, description);
        param.putLong(TXLiveConstants.EVT_TIME, System.currentTimeMillis());
        if (previewView != null) {
            previewView.setLogText(null, param, event);
        }
        if (listener != null) {
            listener.onPushEvent(event, param);
        }
    }
}
