/*
 * Keeps one process-wide wrapper around the SDK recorder. initSDK obtains the recorder with the
 * application context. startCameraPreview configures it from the current UGCKitRecordConfig and
 * registers this object as its listener, and the record calls pass straight through. Recorder
 * callbacks go to the single OnVideoRecordListener and are dropped while none is set. Without a
 * recorder, that is before initSDK or after releaseRecord, every method here does nothing, except
 * startRecord, which returns -1.
 */
package com.tencent.qcloud.ugckit.module.record;

import android.os.Bundle;

import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.liteav.demo.beauty.BeautyParams;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.ugc.TXRecordCommon;
import com.tencent.ugc.TXUGCRecord;

import cn.zendetor.lib.core.app.AppCore;

/**
 * Wraps the camera recorder: preview with the config's camera and beauty, record, and hands the
 * recorder's progress, events and result to one listener.
 */
public class VideoRecordSDK implements TXRecordCommon.ITXVideoRecordListener {

    private static VideoRecordSDK sInstance;
    private TXUGCRecord mRecordSDK;
    /**
     * Starts as the shared config singleton. initConfig replaces the reference, so after that,
     * changes made to the shared instance no longer reach this object.
     */
    private UGCKitRecordConfig mConfig = UGCKitRecordConfig.getInstance();
    /**
     * Only one listener is kept; setting another replaces the previous one.
     */
    private OnVideoRecordListener mOnVideoRecordListener;

    public interface OnVideoRecordListener {
        void onRecordProgress(long milliSecond);

        void onRecordEvent(int event);

        void onRecordComplete(TXRecordCommon.TXRecordResult result);
    }

    public static synchronized VideoRecordSDK getInstance() {
        if (sInstance == null) {
            sInstance = new VideoRecordSDK();
        }
        return sInstance;
    }

    public void initSDK() {
        // Only the first call after creation or release obtains a recorder; repeated calls keep
        // the existing one.
        if (mRecordSDK == null) {
            mRecordSDK = TXUGCRecord.getInstance(AppCore.getApplicationContext());
        }
    }

    /**
     * Null until initSDK, and again after releaseRecord.
     */
    public TXUGCRecord getRecorder() {
        return mRecordSDK;
    }

    public void initConfig(UGCKitRecordConfig config) {
        mConfig = config;
    }

    public void startCameraPreview(TXCloudVideoView videoView) {
        if (mRecordSDK == null) {
            return;
        }
        // Config values are read each time a preview starts, so config changes take effect on the
        // next startCameraPreview; durations are in milliseconds.
        TXRecordCommon.TXUGCSimpleConfig simpleConfig = new TXRecordCommon.TXUGCSimpleConfig();
        simpleConfig.isFront = mConfig.mFrontCamera;
        simpleConfig.minDuration = mConfig.mMinDuration;
        simpleConfig.maxDuration = mConfig.mMaxDuration;
        // The listener is registered here rather than in initSDK, so recorder callbacks reach this
        // object only once a preview has started.
        mRecordSDK.setVideoRecordListener(this);
        mRecordSDK.startCameraSimplePreview(simpleConfig, videoView);
        // The config's beauty values are applied after the preview starts, through the same path
        // as later updates.
        updateBeautyParam(mConfig.mBeautyParams);
    }

    public void stopCameraPreview() {
        if (mRecordSDK != null) {
            mRecordSDK.stopCameraPreview();
        }
    }

    public void updateBeautyParam(BeautyParams params) {
        // A null params object leaves the current beauty settings as they are.
        if (mRecordSDK == null || params == null) {
            return;
        }
        TXBeautyManager beautyManager = mRecordSDK.getBeautyManager();
        beautyManager.setBeautyStyle(params.mBeautyStyle);
        beautyManager.setBeautyLevel(params.mBeautyLevel);
        beautyManager.setWhitenessLevel(params.mWhiteLevel);
        beautyManager.setRuddyLevel(params.mRuddyLevel);
    }

    public void switchCamera(boolean isFront) {
        // Written to the config even without a recorder, so the next preview opens on that side.
        mConfig.mFrontCamera = isFront;
        if (mRecordSDK != null) {
            mRecordSDK.switchCamera(isFront);
        }
    }

    /**
     * The recorder's answer (0 when recording started), or -1 without a recorder.
     */
    public int startRecord() {
        if (mRecordSDK == null) {
            return -1;
        }
        return mRecordSDK.startRecord();
    }

    public void pauseRecord() {
        if (mRecordSDK != null) {
            mRecordSDK.pauseRecord();
        }
    }

    public void resumeRecord() {
        if (mRecordSDK != null) {
            mRecordSDK.resumeRecord();
        }
    }

    /**
     * The result comes to OnVideoRecordListener.onRecordComplete.
     */
    public void stopRecord() {
        if (mRecordSDK != null) {
            mRecordSDK.stopRecord();
        }
    }

    public void releaseRecord() {
        if (mRecordSDK != null) {
            // Unhooks this object before release; nulling the field lets a later initSDK obtain a
            // fresh recorder.
            mRecordSDK.setVideoRecordListener(null);
            mRecordSDK.release();
            mRecordSDK = null;
        }
    }

    public void setVideoRecordListener(OnVideoRecordListener listener) {
        mOnVideoRecordListener = listener;
    }

    @Override
    public void onRecordEvent(int event, Bundle param) {
        if (mOnVideoRecordListener != null) {
            mOnVideoRecordListener.onRecordEvent(event);
        }
    }

    @Override
    public void onRecordProgress(long milliSecond) {
        if (mOnVideoRecordListener != null) {
            mOnVideoRecordListener.onRecordProgress(milliSecond);
        }
    }

    @Override
    public void onRecordComplete(TXRecordCommon.TXRecordResult result) {
        if (mOnVideoRecordListener != null) {
            mOnVideoRecordListener.onRecordComplete(result);
        }
    }
}
