/*
 * Shows short or long toasts from any thread by posting through BackgroundTasks to the main
 * thread, with the application context from AppCore, so no activity is needed.
 */
package com.tencent.qcloud.ugckit.utils;

import android.widget.Toast;

import cn.zendetor.lib.core.app.AppCore;

public class ToastUtil {

    public static void toastShortMessage(String message) {
        show(message, Toast.LENGTH_SHORT);
    }

    public static void toastLongMessage(String message) {
        show(message, Toast.LENGTH_LONG);
    }

    /**
     * Shown on the main thread, whichever thread calls.
     */
    private static void show(final String message, final int duration) {
        BackgroundTasks.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppCore.getApplicationContext(), message, duration).show();
            }
        });
    }
}
