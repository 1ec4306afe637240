/*
 * Adapter from the beauty panel's IBeautyKit to one MLVBLiveRoom: each setter hands its value
 * unchanged to the room's beauty manager, fetched again on every call. It stores nothing but the
 * room, set once in the constructor.
 */
package com.torrono.cyapp.model.live;

import com.torrono.cyapp.ui.live.liveroom.MLVBLiveRoom;
import com.tencent.liteav.demo.beauty.IBeautyKit;

/**
 * Lets the beauty panel drive the live room's pusher beauty.
 */
public class LiveRoomBeautyKit implements IBeautyKit {
    private final MLVBLiveRoom mLiveRoom;

    public LiveRoomBeautyKit(MLVBLiveRoom liveRoom) {
        mLiveRoom = liveRoom;
    }

    @Override
    public void setBeautyStyle(int beautyStyle) {
        // Values pass through with no range check, so what a given level means is up to the beauty
        // manager.
        mLiveRoom.getBeautyManager().setBeautyStyle(beautyStyle);
    }

    @Override
    public void setBeautyLevel(int beautyLevel) {
        mLiveRoom.getBeautyManager().setBeautyLevel(beautyLevel);
    }

    @Override
    public void setWhitenessLevel(int whitenessLevel) {
        mLiveRoom.getBeautyManager().setWhitenessLevel(whitenessLevel);
    }

    @Override
    public void setRuddyLevel(int ruddyLevel) {
        mLiveRoom.getBeautyManager().setRuddyLevel(ruddyLevel);
    }

    @Override
    public void setEyeScaleLevel(int eyeScaleLevel) {
        mLiveRoom.getBeautyManager().setEyeScaleLevel(eyeScaleLevel);
    }

    @Override
    public void setFaceSlimLevel(int faceSlimLevel) {
        mLiveRoom.getBeautyManager().setFaceSlimLevel(faceSlimLevel);
    }
}
