/*
 * Runs a once-per-second check while the service exists. Each tick reads the start time stored
 * under "appChildrenModeTime". Once more than the daily limit has passed, it stops the service and
 * opens the timeout screen if the app's own process is in the foreground. The first tick is posted
 * 100 ms after onCreate, and each later tick is rescheduled by the runnable itself. onDestroy
 * removes every pending tick, which ends the loop together with the service.
 */
package com.torrono.cyapp.service;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;

import cn.zendetor.lib.core.util.calendar.DateUtils;
import cn.zendetor.lib.core.util.storage.AppPreference;

import com.torrono.cyapp.ui.user.ChildrenModeTimeoutActivity;

import java.util.List;

public class ChildrenModeService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service only runs when started.
        return null;
    }

    // 心跳间隔ms
    private static final long delayMillis = 1000;
    // 每日限时40分钟(ms)
    private static final long limitMillis = 2400 * 1000L;
    private Long openTime;

    // 心跳包Handler
    final Handler mHandler = new Handler();

    // 心跳task
    Runnable heartbeatTask = new Runnable() {
        @SuppressLint("SetTextI18n")
        @Override
        public void run() {
            // The check runs before the next tick is posted. A tick that calls stopSelf still
            // schedules one more, and that chain ends only when onDestroy clears the handler.
            heartbeat();
            // 延迟delayMillis执行心跳
            mHandler.postDelayed(this, delayMillis);
        }
    };

    // 创建时开始执行心跳包
    @Override
    public void onCreate() {
        super.onCreate();
        mHandler.postDelayed(heartbeatTask, 100);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
    }

    private void heartbeat() {
        boolean isBackground = isBackground(getApplicationContext());
        // Read again on every tick, so a new start time written to the preference takes effect on
        // the next check.
        openTime = AppPreference.getLong("appChildrenModeTime");
        // Both are milliseconds: it times out 2400 s (40 min) after the mode was opened.
        if (DateUtils.nowMillis() - openTime > limitMillis) {
            stopSelf();
            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a service
            // context rather than from an activity.
            if (!isBackground) {
                Intent intent = new Intent(this, ChildrenModeTimeoutActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }

        }
    }

    /**
     * Finds this app's entry among the running processes by package name. It returns true only
     * when that entry is found with a non-foreground importance, and false when it is foreground
     * or not listed at all.
     */
    public static boolean isBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

}
