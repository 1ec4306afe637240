package com.tencent.rtmp;

import android.os.Bundle;

/** Stand-in for the VOD player's listener (renderer stand-in). */
public interface ITXVodPlayListener {
    void onPlayEvent(TXVodPlayer player, int event, Bundle param);

    void onNetStatus(TXVodPlayer player, Bundle status);
}
