package com.tencent.rtmp;

import android.os.Bundle;

/** Stand-in for the live pusher's listener (device stand-in). */
public interface ITXLivePushListener {
    void onPushEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
