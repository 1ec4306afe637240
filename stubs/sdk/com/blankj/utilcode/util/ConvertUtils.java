package com.blankj.utilcode.util;

import android.content.res.Resources;

/**
 * Stand-in for utilcode's ConvertUtils (com.blankj.utilcode.util): unit conversion with the
 * screen density. Only the members the app calls.
 */
public final class ConvertUtils {

    private ConvertUtils() {
    }

    public static int dp2px(float dpValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
