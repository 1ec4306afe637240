package com.blankj.utilcode.util;

import android.app.Application;

/**
 * Stand-in for utilcode's AppUtils (com.blankj.utilcode.util): facts about the running app, found
 * (as utilcode does when not initialised) through ActivityThread.currentApplication(). Only the
 * members the app calls.
 */
public final class AppUtils {

    private AppUtils() {
    }

    public static String getAppPackageName() {
        try {
            Application app = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return app.getPackageName();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no running application", e);
        }
    }
}
