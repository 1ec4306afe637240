package master.flame.danmaku.danmaku.model;

/**
 * Stand-in for DanmakuFlameMaster's BaseDanmaku (master.flame.danmaku.danmaku.model): one danmaku,
 * its text and look, when it appears (time, on the view's clock) and how long it crosses the
 * view (duration). Only the members the app calls, plus what the DanmakuView stand-in reads.
 */
public class BaseDanmaku {

    /** Scrolls from right to left. */
    public static final int TYPE_SCROLL_RL = 1;

    public CharSequence text;
    public int padding = 0;
    public float textSize = -1;
    public int textColor = 0;
    public int textShadowColor = 0;
    /** Milliseconds it takes to cross the view (set by the factory from the context). */
    public long duration;

    private final int type;
    private long time;

    public BaseDanmaku(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
