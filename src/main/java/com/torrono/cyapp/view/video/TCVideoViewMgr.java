package com.torrono.cyapp.view.video;

import android.app.Activity;

import com.torrono.cyapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The three link-mic slots of a live room layout (video_player1..3 with their kick-out buttons
 * and loading covers): hands a free slot to a joining co-anchor and takes it back when they leave.
 */
public class TCVideoViewMgr {

    private final List<TCVideoView> mVideoViews = new ArrayList<>();

    public TCVideoViewMgr(Activity context, TCVideoView.OnRoomViewListener listener) {
        int[] videos = {R.id.video_player1, R.id.video_player2, R.id.video_player3};
        int[] kicks = {R.id.btn_kick_out1, R.id.btn_kick_out2, R.id.btn_kick_out3};
        int[] loadingBkgs = {R.id.loading_background1, R.id.loading_background2, R.id.loading_background3};
        int[] loadingImgs = {R.id.loading_imageview1, R.id.loading_imageview2, R.id.loading_imageview3};
        for (int i = 0; i < videos.length; i++) {
            mVideoViews.add(new TCVideoView(context.findViewById(videos[i]),
                    context.findViewById(kicks[i]),
                    context.findViewById(loadingBkgs[i]),
                    context.findViewById(loadingImgs[i]), listener));
        }
    }

    /**
     * The slot of this user, or a free one now given to them; null when all are taken.
     */
    public synchronized TCVideoView applyVideoView(String id) {
        if (id == null) {
            return null;
        }
        for (TCVideoView view : mVideoViews) {
            if (view.isUsed && id.equals(view.userID)) {
                return view;
            }
        }
        for (TCVideoView view : mVideoViews) {
            if (!view.isUsed) {
                view.setUsed(true);
                view.userID = id;
                return view;
            }
        }
        return null;
    }

    public synchronized void recycleVideoView(String id) {
        for (TCVideoView view : mVideoViews) {
            if (view.userID != null && view.userID.equals(id)) {
                view.userID = null;
                view.setUsed(false);
            }
        }
    }

    public synchronized void recycleVideoView() {
        for (TCVideoView view : mVideoViews) {
            view.userID = null;
            view.setUsed(false);
        }
    }

    public synchronized void showLog(boolean show) {
        for (TCVideoView view : mVideoViews) {
            if (view.isUsed) {
                view.videoView.showLog(show);
            }
        }
    }

    /**
     * The first slot, used by a viewer for their own preview when joining the link-mic.
     */
    public TCVideoView getFirstRoomView() {
        return mVideoViews.get(0);
    }
}
