/*
 * Plain holder that groups a TXVodPlayer with its play URL, a started flag, a play icon, a
 * progress bar, a player view, a review status and a position.
 */
package com.torrono.cyapp.ui.txvideo.play;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.tencent.rtmp.TXVodPlayer;

public class PlayerInfo {
    public TXVodPlayer vodPlayer;
    public String playURL;
    public boolean isBegin;
    public ImageView iv_play;
    public ProgressBar progressBar;
    public View playerView;
    public int reviewstatus;

    public int pos;
}
