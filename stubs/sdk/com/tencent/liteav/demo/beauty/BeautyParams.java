package com.tencent.liteav.demo.beauty;

/** Stand-in for the beauty module's parameters (of the beauty panel, a renderer stand-in), with its defaults. */
public class BeautyParams {
    public int mBeautyStyle = 0;
    public int mBeautyLevel = 4;
    public int mWhiteLevel = 1;
    public int mRuddyLevel = 0;
    public int mFaceSlimLevel = 0;
    public int mBigEyeLevel = 0;
}
