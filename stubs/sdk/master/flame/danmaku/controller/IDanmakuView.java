package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * Stand-in for DanmakuFlameMaster's IDanmakuView (master.flame.danmaku.controller): a view that
 * scrolls danmaku (bullet comments) over its area. Only the members the app calls.
 */
public interface IDanmakuView {

    void setVisibility(int visibility);

    void setCallback(DrawHandler.Callback callback);

    /** Loads the parser's danmakus with the context's settings; Callback.prepared follows. */
    void prepare(BaseDanmakuParser parser, DanmakuContext config);

    boolean isPrepared();

    void start();

    void pause();

    boolean isPaused();

    void resume();

    void release();

    void enableDanmakuDrawingCache(boolean enable);

    /** Milliseconds on the view's clock (0 until started; stands still while paused). */
    long getCurrentTime();

    void addDanmaku(BaseDanmaku item);
}
