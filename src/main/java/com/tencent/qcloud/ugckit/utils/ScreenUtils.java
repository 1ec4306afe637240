/*
 * Converts dp to pixels by screen density plus 0.5; density 2 and 10 dp give 20.5.
 */
package com.tencent.qcloud.ugckit.utils;

import android.content.Context;

public class ScreenUtils {

    public static float dp2px(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density + 0.5f;
    }
}
