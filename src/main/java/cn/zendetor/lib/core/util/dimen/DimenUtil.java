/*
 * Reads the display size in pixels from the application context's DisplayMetrics; each getter
 * looks the metrics up again on every call.
 */
package cn.zendetor.lib.core.util.dimen;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import cn.zendetor.lib.core.app.AppCore;

/**
 * 描述：屏幕参数
 */
public class DimenUtil {

    public static int getScreenWidth() {
        Resources resources = AppCore.getApplicationContext().getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight() {
        Resources resources = AppCore.getApplicationContext().getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        return dm.heightPixels;
    }

}
