/*
 * Ties a picked audio file to the live pusher's background music. The select button opens the
 * system content picker, and the host passes the returned Uri to processActivityResult, which
 * resolves a file path and asks the pusher to play it. mPusher and mPlaying are shared by the
 * play, stop and volume paths. setPusher must be called first: each path checks for a null pusher
 * and then either does nothing or reports failure. Stopping always clears the label and hides the
 * plugin bar, whether or not anything was playing.
 */
package com.torrono.cyapp.ui.live.music;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.zendetor.lib.core.util.utils.PathUtils;

import com.torrono.cyapp.R;
import com.torrono.cyapp.ui.live.liveroom.MLVBLiveRoom;

import java.io.File;

/**
 * The anchor's background-music panel: picks a music file (the host activity gets the result with
 * request code 1 and hands it to processActivityResult), plays it into the pushed stream, sets its
 * volume and stops it. While music plays the activity's anchor_ll_audio_plugin bar is shown.
 */
public class TCAudioControl extends LinearLayout {
    public static final int REQUEST_CODE_SELECT_BGM = 1;

    private MLVBLiveRoom mPusher;
    private TextView mMusicName;
    private boolean mPlaying;

    public TCAudioControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.audio_ctrl, this);
        mMusicName = findViewById(R.id.tv_bgm_name);
        // The result goes to the host activity, not to this view, so the host must forward the Uri
        // for REQUEST_CODE_SELECT_BGM. The cast needs the view to live in an Activity context.
        findViewById(R.id.btn_select_bgm).setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("audio/*");
            ((Activity) getContext()).startActivityForResult(intent, REQUEST_CODE_SELECT_BGM);
        });
        findViewById(R.id.btn_stop_bgm).setOnClickListener(v -> stopBGM());
        ((SeekBar) findViewById(R.id.seekbar_bgm_volume)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mPusher != null) {
                    // Progress is divided by 100 to give the pusher a fraction: for example, 50
                    // becomes 0.5f.
                    mPusher.setBGMVolume(progress / 100f);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public void setPusher(MLVBLiveRoom pusher) {
        mPusher = pusher;
    }

    /** The picked music file: played into the stream. */
    public void processActivityResult(Uri uri) {
        String path = uri == null ? null : PathUtils.getPath(getContext(), uri);
        // Short-circuit order matters here. A missing path or pusher skips the playBGM call, and a
        // false return from playBGM is handled the same way: the state stays unchanged and a toast
        // is shown.
        if (path == null || mPusher == null || !mPusher.playBGM(path)) {
            Toast.makeText(getContext(), "背景音乐播放失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // mPlaying is set only after playBGM succeeds, so stopBGM calls the pusher's stopBGM only
        // for music that really started.
        mPlaying = true;
        mMusicName.setText(new File(path).getName());
        showPlugin(View.VISIBLE);
    }

    public void stopBGM() {
        if (mPlaying && mPusher != null) {
            mPusher.stopBGM();
        }
        // The reset runs even when nothing played, so calling stopBGM twice, or before any pick,
        // never reaches the pusher.
        mPlaying = false;
        mMusicName.setText("");
        showPlugin(View.GONE);
    }

    public void unInit() {
        stopBGM();
    }

    private void showPlugin(int visibility) {
        // The bar is in the host activity's layout, not in this view; if the activity has no such
        // view, the visibility change is skipped.
        View plugin = ((Activity) getContext()).findViewById(R.id.anchor_ll_audio_plugin);
        if (plugin != null) {
            plugin.setVisibility(visibility);
        }
    }
}
