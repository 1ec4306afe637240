package master.flame.danmaku.danmaku.model;

import java.util.Collection;

/**
 * Stand-in for DanmakuFlameMaster's IDanmakus (master.flame.danmaku.danmaku.model): a set of
 * danmakus (what a parser yields).
 */
public interface IDanmakus {

    Collection<BaseDanmaku> getCollection();
}
