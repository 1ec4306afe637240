package com.tencent.rtmp.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.rtmp.TXLiveConstants;

/**
 * Stand-in for LiteAV's video view (a renderer stand-in): a black frame the players and pushers
 * render into. No picture is drawn; it keeps a log overlay of the events the SDK objects report
 * to it ({@link #setLogText}), shown with {@link #showLog(boolean)}.
 */
public class TXCloudVideoView extends FrameLayout {
    private final TextView logView;
    private final StringBuilder log = new StringBuilder();

    public TXCloudVideoView(Context context) {
        this(context, null);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        logView = new TextView(context);
        logView.setTextColor(Color.WHITE);
        logView.setTextSize(10);
        logView.setVisibility(GONE);
        addView(logView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.TOP));
    }

    /** Room the log overlay keeps from the edges. */
    public void setLogMargin(float left, float right, float top, float bottom) {
        logView.setPadding((int) left, (int) top, (int) right, (int) bottom);
    }

    public void showLog(boolean show) {
        logView.setVisibility(show ? VISIBLE : GONE);
    }

    /** Adds an event (its id and description) to the log overlay. */
    public void setLogText(Bundle status, Bundle event, int eventId) {
        if (event != null) {
            log.append(eventId).append(' ').append(event.getString(TXLiveConstants.EVT_DESCRIPTION, "")).append('\n');
            logView.setText(log);
        }
    }

    /** Nothing is drawn, so there is nothing to resume. */
    public void onResume() {
    }

    public void onPause() {
    }
}
