package com.torrono.cyapp.view;

import java.util.ArrayDeque;

/**
 * Rate limit: at most {@code counts} triggers within any {@code seconds}-second window.
 */
public class TCFrequeControl {

    private int mCounts;
    private long mWindowMillis;
    private final ArrayDeque<Long> mTriggers = new ArrayDeque<>();

    public void init(int counts, int seconds) {
        mCounts = counts;
        mWindowMillis = seconds * 1000L;
        mTriggers.clear();
    }

    /**
     * True, and counted, when fewer than counts triggers happened in the last window.
     */
    public boolean canTrigger() {
        long now = System.currentTimeMillis();
        while (!mTriggers.isEmpty() && now - mTriggers.peekFirst() >= mWindowMillis) {
            mTriggers.pollFirst();
        }
        if (mTriggers.size() >= mCounts) {
            return false;
        }
        mTriggers.addLast(now);
        return true;
    }
}
