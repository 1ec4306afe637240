/*
 * Wraps a DanmakuFlameMaster view. setDanmakuView builds the context, prepares the view with a
 * parser that yields no items, and starts it from the prepared callback. After that, addDanmu
 * schedules one scrolling item per call against the view's current time. pause, resume and destroy
 * forward to the view only when it exists and is in the matching state, and after destroy every
 * call is a no-op until a view is set again.
 */
package com.torrono.cyapp.view.danmaku;

import android.content.Context;
import android.graphics.Color;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * Barrage (danmaku) of a live room: prepares the danmaku view with an empty script, then scrolls
 * each chat line added ("name：text") from right to left across it.
 */
public class TCDanmuMgr {

    private final Context mContext;
    private IDanmakuView mDanmakuView;
    private DanmakuContext mDanmakuContext;

    public TCDanmuMgr(Context context) {
        mContext = context;
    }

    public void setDanmakuView(IDanmakuView danmakuView) {
        mDanmakuView = danmakuView;
        mDanmakuContext = DanmakuContext.create();
        // Off, so repeated identical chat lines each appear instead of being merged into one.
        mDanmakuContext.setDuplicateMergingEnabled(false);
        mDanmakuContext.setScrollSpeedFactor(1.2f);
        mDanmakuView.setCallback(new DrawHandler.Callback() {
            @Override
            public void prepared() {
                // The view starts only once prepare reports that it is ready.
                mDanmakuView.start();
            }

            @Override
            public void updateTimer(DanmakuTimer timer) {
            }

            @Override
            public void danmakuShown(BaseDanmaku danmaku) {
            }

            @Override
            public void drawingFinished() {
            }
        });
        // An empty script, so every item comes later from addDanmu.
        mDanmakuView.prepare(new BaseDanmakuParser() {
            @Override
            protected IDanmakus parse() {
                return new Danmakus();
            }
        }, mDanmakuContext);
        mDanmakuView.enableDanmakuDrawingCache(true);
    }

    /**
     * Adds one line now; the avatar is the sender's, the line shows the sender's name and text.
     */
    public void addDanmu(String avatar, String name, String text) {
        // Ignored before setDanmakuView and after destroy.
        if (mDanmakuView == null || mDanmakuContext == null) {
            return;
        }
        BaseDanmaku danmaku = mDanmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        // The factory can return null, in which case the line is dropped.
        if (danmaku == null) {
            return;
        }
        float density = mContext.getResources().getDisplayMetrics().density;
        // The separator between name and text is a full-width colon.
        danmaku.text = name + "：" + text;
        // Sizes are in dp converted to pixels; at density 3 the padding is 15 px and the text is
        // 45 px.
        danmaku.padding = (int) (5 * density);
        danmaku.textSize = 15 * density;
        danmaku.textColor = Color.WHITE;
        danmaku.textShadowColor = Color.BLACK;
        // Timed half a second past the current position of the view's timeline rather than exactly
        // at it.
        danmaku.setTime(mDanmakuView.getCurrentTime() + 500);
        mDanmakuView.addDanmaku(danmaku);
    }

    public void pause() {
        if (mDanmakuView != null && mDanmakuView.isPrepared()) {
            mDanmakuView.pause();
        }
    }

    public void resume() {
        // The isPaused check keeps resume from acting on a view that is already running.
        if (mDanmakuView != null && mDanmakuView.isPrepared() && mDanmakuView.isPaused()) {
            mDanmakuView.resume();
        }
    }

    public void destroy() {
        if (mDanmakuView != null) {
            // Release frees the view, and nulling the field makes addDanmu, pause and resume
            // no-ops from then on.
            mDanmakuView.release();
            mDanmakuView = null;
        }
    }
}
