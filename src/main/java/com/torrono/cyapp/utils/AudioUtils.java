/*
 * Takes permanent music audio focus with no listener, so other players that respect focus loss
 * pause, and this app is never told of focus changes.
 */
package com.torrono.cyapp.utils;

import android.content.Context;
import android.media.AudioManager;

public class AudioUtils {


    /**
     * 停止播放背景音乐
     * @param context
     */
    public static void stopBgm(Context context) {
        AudioManager mAudioMgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (mAudioMgr == null) {
            return;
        }

        mAudioMgr.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }
}
