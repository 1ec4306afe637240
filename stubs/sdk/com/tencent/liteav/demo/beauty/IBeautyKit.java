package com.tencent.liteav.demo.beauty;

/** Stand-in for the beauty module's proxy: what the panel drives (a pusher's or recorder's beauty). */
public interface IBeautyKit {
    void setBeautyStyle(int beautyStyle);

    void setBeautyLevel(int beautyLevel);

    void setWhitenessLevel(int whitenessLevel);

    void setRuddyLevel(int ruddyLevel);

    void setEyeScaleLevel(int eyeScaleLevel);

    void setFaceSlimLevel(int faceSlimLevel);
}
