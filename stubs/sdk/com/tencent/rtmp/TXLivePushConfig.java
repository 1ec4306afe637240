package com.tencent.rtmp;

/** Stand-in for the live pusher's settings (device stand-in): the camera side. */
public class TXLivePushConfig {
    boolean frontCamera = true;

    public void setFrontCamera(boolean front) {
        frontCamera = front;
    }
}
