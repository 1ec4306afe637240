package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * Stand-in for DanmakuFlameMaster's DanmakuView (master.flame.danmaku.ui.widget): a transparent
 * view with its own clock; each danmaku appears at its time on a free line at the right edge and
 * scrolls left across the view in its duration, then is dropped. Drawn on the UI thread (the
 * drawing cache switch is accepted and changes nothing).
 */
public class DanmakuView extends View implements IDanmakuView {

    private DrawHandler.Callback mCallback;
    private DanmakuContext mConfig;
    private final List<BaseDanmaku> mItems = new ArrayList<>();
    /** Line and width of each danmaku on screen. */
    private final Map<BaseDanmaku, float[]> mShown = new HashMap<>();
    private final DanmakuTimer mTimer = new DanmakuTimer();
    private final TextPaint mPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private boolean mPrepared, mStarted, mPaused;
    private long mBase, mPausedAt;

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DanmakuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setCallback(DrawHandler.Callback callback) {
        mCallback = callback;
    }

    @Override
    public void prepare(BaseDanmakuParser parser, DanmakuContext config) {
        mConfig = config;
        mItems.addAll(parser.getDanmakus().getCollection());
        post(new Runnable() {
            @Override
            public void run() {
                mPrepared = true;
                if (mCallback != null) mCallback.prepared();
            }
        });
    }

    @Override
    public boolean isPrepared() {
        return mPrepared;
    }

    @Override
    public void start() {
        mStarted = true;
        mPaused = false;
        mBase = SystemClock.uptimeMillis();
        invalidate();
    }

    @Override
    public void pause() {
        if (mStarted && !mPaused) {
            mPaused = true;
            mPausedAt = SystemClock.uptimeMillis();
        }
    }

    @Override
    public boolean isPaused() {
        return mPaused;
    }

    @Override
    public void resume() {
        if (mPaused) {
            mBase += SystemClock.uptimeMillis() - mPausedAt;
            mPaused = false;
            invalidate();
        }
    }

    @Override
    public void release() {
        mStarted = false;
        mPrepared = false;
        mItems.clear();
        mShown.clear();
        invalidate();
    }

    @Override
    public void enableDanmakuDrawingCache(boolean enable) {
    }

    @Override
    public long getCurrentTime() {
        if (!mStarted) return 0;
        return (mPaused ? mPausedAt : SystemClock.uptimeMillis()) - mBase;
    }

    /**
     * The item is kept even when the view is not prepared or has been released, and it appears
     * once start() runs. DanmakuFlameMaster's DanmakuView instead drops a danmaku added while it
     * has no draw handler, which is the case before prepare() and after release().
     */
    @Override
    public void addDanmaku(BaseDanmaku item) {
        mItems.add(item);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mStarted) return;
        long now = getCurrentTime();
        mTimer.currMillisecond = now;
        if (mCallback != null) mCallback.updateTimer(mTimer);
        float density = getResources().getDisplayMetrics().density;
        for (Iterator<BaseDanmaku> it = mItems.iterator(); it.hasNext(); ) {
            BaseDanmaku item = it.next();
            long elapsed = now - item.getTime();
            if (elapsed < 0) continue;
            if (elapsed >= item.duration || item.text == null) {
                it.remove();
                mShown.remove(item);
                continue;
            }
            mPaint.setTextSize(item.textSize > 0 ? item.textSize : 16 * density);
            mPaint.setColor(item.textColor);
            if (item.textShadowColor != 0) {
                mPaint.setShadowLayer(2 * density, 0, 0, item.textShadowColor);
            } else {
                mPaint.clearShadowLayer();
            }
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            float lineHeight = fm.descent - fm.ascent + 2 * item.padding;
            float[] shown = mShown.get(item);
            if (shown == null) {
                if (mConfig != null && mConfig.isDuplicateMergingEnabled() && isOnScreen(item.text)) {
                    it.remove();
                    continue;
                }
                float width = mPaint.measureText(item.text, 0, item.text.length()) + 2 * item.padding;
                shown = new float[]{freeLine(now, lineHeight), width};
                mShown.put(item, shown);
                if (mCallback != null) mCallback.danmakuShown(item);
            }
            float x = getWidth() - (getWidth() + shown[1]) * elapsed / item.duration;
            float y = shown[0] * lineHeight + item.padding - fm.ascent;
            canvas.drawText(item.text, 0, item.text.length(), x + item.padding, y, mPaint);
        }
        if (!mPaused && !mItems.isEmpty()) {
            postInvalidateOnAnimation();
        }
    }

    private boolean isOnScreen(CharSequence text) {
        for (BaseDanmaku other : mShown.keySet()) {
            if (text.toString().equals(String.valueOf(other.text))) return true;
        }
        return false;
    }

    /** The first line whose last danmaku has fully come in from the right edge (else the emptiest). */
    private int freeLine(long now, float lineHeight) {
        int lines = Math.max(1, (int) (getHeight() / lineHeight));
        float[] rightEdge = new float[lines];
        for (Map.Entry<BaseDanmaku, float[]> e : mShown.entrySet()) {
            int line = (int) e.getValue()[0];
            if (line >= lines) continue;
            BaseDanmaku d = e.getKey();
            float x = getWidth() - (getWidth() + e.getValue()[1]) * (now - d.getTime()) / d.duration;
            rightEdge[line] = Math.max(rightEdge[line], x + e.getValue()[1]);
        }
        int best = 0;
        for (int i = 0; i < lines; i++) {
            if (rightEdge[i] < getWidth()) return i;
            if (rightEdge[i] < rightEdge[best]) best = i;
        }
        return best;
    }
}
