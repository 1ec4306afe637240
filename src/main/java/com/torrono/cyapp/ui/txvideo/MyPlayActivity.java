/*
 * Plays the single video named in the intent on a TXVodPlayer bound to the layout's video view,
 * and starts it again on each end so it loops. A tap on the play layout toggles between pause and
 * resume, and the play icon shows only while paused. Leaving the screen pauses playback and shows
 * the icon; destroying it stops the player.
 */
package com.torrono.cyapp.ui.txvideo;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.torrono.cyapp.R;
import com.torrono.cyapp.base.BaseActivity;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * Preview of the video about to be published (key_video_editer_path, a local file or a URL),
 * looping; a tap pauses or resumes it.
 */
public class MyPlayActivity extends BaseActivity {
    private TXVodPlayer mVodPlayer;
    private View mPlayIv;
    private String mVideoPath;

    @Override
    public Object setLayout() {
        return R.layout.activity_my_play;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        mVideoPath = getIntent().getStringExtra("key_video_editer_path");
        TXCloudVideoView videoView = rootView.findViewById(R.id.video_view);
        mPlayIv = rootView.findViewById(R.id.iv_play);
        mVodPlayer = new TXVodPlayer(this);
        mVodPlayer.setRenderRotation(TXLiveConstants.RENDER_ROTATION_PORTRAIT);
        mVodPlayer.setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION);
        mVodPlayer.setPlayerView(videoView);
        mVodPlayer.setVodListener(new ITXVodPlayListener() {
            @Override
            public void onPlayEvent(TXVodPlayer player, int event, Bundle param) {
                if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {
                    // Each loop goes through startPlay again from the same path, rather than
                    // seeking back to the start.
                    player.startPlay(mVideoPath);
                }
            }

            @Override
            public void onNetStatus(TXVodPlayer player, Bundle status) {
            }
        });
        mVodPlayer.setAutoPlay(true);
        mVodPlayer.startPlay(mVideoPath);
        rootView.findViewById(R.id.play_layout).setOnClickListener(v -> {
            // The toggle follows the player's real state, so after onPause the first tap resumes
            // playback.
            if (mVodPlayer.isPlaying()) {
                mVodPlayer.pause();
                mPlayIv.setVisibility(View.VISIBLE);
            } else {
                mVodPlayer.resume();
                mPlayIv.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        mVodPlayer.pause();
        mPlayIv.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing true to stopPlay also clears the last frame from the view.
        mVodPlayer.stopPlay(true);
    }
}
