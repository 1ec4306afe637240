package master.flame.danmaku.danmaku.model;

/**
 * Stand-in for DanmakuFlameMaster's DanmakuTimer (master.flame.danmaku.danmaku.model): the time
 * of a danmaku view's clock, in milliseconds.
 */
public class DanmakuTimer {
    public long currMillisecond;
}
