package com.tencent.qcloud.ugckit.utils;

import android.media.MediaPlayer;
import android.text.TextUtils;

import java.io.IOException;

// 处理音乐播放
public class MusicUtils {
    private static MusicUtils musicUtils;
    /**
     * The player and path are static, so every caller shares one player. currentPath names the
     * source now loaded into it.
     */
    public static MediaPlayer mediaPlayer;
    public static String currentPath = null;

    private MusicUtils() {

    }

    public static MusicUtils getInstance() {
        if (musicUtils == null) {
            musicUtils = new MusicUtils();
        }
        return musicUtils;
    }

    /**
     * Looping makes a track repeat until pause, stop or release is called.
     */
    private void initPlayer() {
        mediaPlayer = new MediaPlayer();
        //循环播放
        mediaPlayer.setLooping(true);
        //完成
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {

            }
        });
    }

    public void start(String path) {
        try {
            if (mediaPlayer == null) {
                initPlayer();
            }
            // With nothing loaded yet, as on first use, after stop, release or a failed load, the
            // player is reset and loaded.
            if (TextUtils.isEmpty(currentPath)) {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(path);
                mediaPlayer.prepare();
            }else if (!TextUtils.equals(path, currentPath)) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.reset();
                mediaPlayer.setDataSource(path);
                mediaPlayer.prepare();
            }
            // This is reached only when loading succeeded, because an IOException jumps past it.
            currentPath = path;
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
            // The player was reset, so nothing is loaded now.
            currentPath = null;
        }
    }

    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    /**
     * A stopped player must be loaded again, so the next start loads its path anew.
     */
    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            currentPath = null;
        }
    }

    /**
     * Clearing currentPath makes the next start build a new player and load its path.
     */
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            currentPath = null;
        }
    }
}
