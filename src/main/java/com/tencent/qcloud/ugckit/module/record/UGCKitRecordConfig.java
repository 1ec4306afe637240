package com.tencent.qcloud.ugckit.module.record;

import com.tencent.liteav.demo.beauty.BeautyParams;

/**
 * Shared recording settings: camera side, duration limits (ms) and the beauty values the
 * preview applies.
 */
public class UGCKitRecordConfig {

    private static UGCKitRecordConfig sInstance;

    public int mMinDuration = 2 * 1000;
    public int mMaxDuration = 60 * 1000;
    public boolean mFrontCamera = true;
    public BeautyParams mBeautyParams = new BeautyParams();

    public static synchronized UGCKitRecordConfig getInstance() {
        if (sInstance == null) {
            sInstance = new UGCKitRecordConfig();
        }
        return sInstance;
    }

    /**
     * Back to the defaults.
     */
    public void clear() {
        mMinDuration = 2 * 1000;
        mMaxDuration = 60 * 1000;
        mFrontCamera = true;
        mBeautyParams = new BeautyParams();
    }
}
