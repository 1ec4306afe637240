package com.tencent.rtmp;

import android.os.Bundle;

/** Stand-in for the live player's listener (renderer stand-in). */
public interface ITXLivePlayListener {
    void onPlayEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
