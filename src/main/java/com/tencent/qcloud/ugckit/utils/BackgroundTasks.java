/*
 * Keeps one lazily made, lock-guarded instance whose Handler is bound to the main looper;
 * runOnUiThread queues each Runnable there, even when already called on the main thread.
 */
package com.tencent.qcloud.ugckit.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts work to the main thread.
 */
public class BackgroundTasks {

    private static BackgroundTasks instance;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static synchronized BackgroundTasks getInstance() {
        if (instance == null) {
            instance = new BackgroundTasks();
        }
        return instance;
    }

    public void runOnUiThread(Runnable runnable) {
        mHandler.post(runnable);
    }
}
