/*
 * Holds the views of one slot and switches their visibility. setUsed shows or hides the video.
 * startLoading and stopLoading toggle the loading cover and the kick-out button. A tap on the
 * kick-out button reports the slot's current user to the listener. userID and isUsed are assigned
 * by TCVideoViewMgr, which hands slots out and takes them back.
 */
package com.torrono.cyapp.view.video;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * One link-mic slot of a live room: the small video view of a co-anchor, its loading cover and
 * the anchor's kick-out button.
 */
public class TCVideoView {

    public TXCloudVideoView videoView;
    public String userID;
    /**
     * Package-private; TCVideoViewMgr reads and writes it together with setUsed.
     */
    boolean isUsed;

    private final FrameLayout loadingBkg;
    private final ImageView loadingImg;
    private final Button kickButton;

    public TCVideoView(TXCloudVideoView view, Button button, FrameLayout loadingBkg, ImageView loadingImg,
                       final OnRoomViewListener listener) {
        this.videoView = view;
        // A slot starts hidden until setUsed(true).
        this.videoView.setVisibility(View.GONE);
        this.loadingBkg = loadingBkg;
        this.loadingImg = loadingImg;
        this.kickButton = button;
        // INVISIBLE keeps the button's space in the layout while it is hidden.
        this.kickButton.setVisibility(View.INVISIBLE);
        this.kickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                kickButton.setVisibility(View.INVISIBLE);
                // Read at tap time, so a slot reassigned to another user reports the new one;
                // nothing is reported when the slot has no user.
                String id = userID;
                if (id != null && listener != null) {
                    listener.onKickUser(id);
                }
            }
        });
    }

    public void startLoading() {
        kickButton.setVisibility(View.INVISIBLE);
        loadingBkg.setVisibility(View.VISIBLE);
        loadingImg.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the loading cover; the kick-out button shows only when asked (anchor side).
     */
    public void stopLoading(boolean showKickoutBtn) {
        kickButton.setVisibility(showKickoutBtn ? View.VISIBLE : View.INVISIBLE);
        loadingBkg.setVisibility(View.GONE);
        loadingImg.setVisibility(View.GONE);
    }

    public void setUsed(boolean used) {
        videoView.setVisibility(used ? View.VISIBLE : View.GONE);
        if (!used) {
            // Releasing a slot also hides its loading cover and its kick-out button.
            stopLoading(false);
        }
        isUsed = used;
    }

    public interface OnRoomViewListener {
        void onKickUser(String userID);
    }
}
