package com.tencent.qcloud.tim.uikit.component;

import android.media.MediaPlayer;

/**
 * The one player of voice messages.
 */
public class AudioPlayer {

    private static final AudioPlayer sInstance = new AudioPlayer();
    private MediaPlayer mPlayer;

    public static AudioPlayer getInstance() {
        return sInstance;
    }

    /**
     * Stops and frees whatever is playing; nothing happens when nothing plays.
     */
    public void stopPlay() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }
}
