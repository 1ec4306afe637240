package com.tencent.android.tpush;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * Stand-in for the push cloud's side of the push service: what the service does on this device
 * when a message for it arrives (no class of the real SDK; tests and tools call it). A
 * notification is posted to the status bar and reported to the app's receiver as shown; tapping
 * it reports it to the receiver as clicked. A pass-through message goes to the receiver only.
 */
public class XGPushCloud {
    private static final String CHANNEL = "tpush";
    private static int nextId = 1;

    /** Posts a notification; returns its notification id. */
    public static int pushNotification(Context context, String title, String content, String customContent) {
        Context app = context.getApplicationContext();
        int id = nextId++;
        Intent click = feedback(app, XGPushBaseReceiver.FEEDBACK_CLICKED, id, title, content, customContent)
                .putExtra("action", NotificationAction.clicked.getType());
        Intent delete = feedback(app, XGPushBaseReceiver.FEEDBACK_CLICKED, id, title, content, customContent)
                .putExtra("action", NotificationAction.delete.getType());
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "push", NotificationManager.IMPORTANCE_DEFAULT));
        }
        int icon = app.getApplicationInfo().icon != 0 ? app.getApplicationInfo().icon : android.R.drawable.stat_notify_chat;
        manager.notify(id, new NotificationCompat.Builder(app, CHANNEL).setSmallIcon(icon)
                .setContentTitle(title).setContentText(content).setAutoCancel(true)
                .setContentIntent(PendingIntent.getBroadcast(app, id * 2, click, flags))
                .setDeleteIntent(PendingIntent.getBroadcast(app, id * 2 + 1, delete, flags)).build());
        app.sendBroadcast(feedback(app, XGPushBaseReceiver.FEEDBACK_SHOWED, id, title, content, customContent));
        return id;
    }

    /** Delivers a pass-through message. */
    public static void pushTextMessage(Context context, String title, String content, String customContent) {
        Context app = context.getApplicationContext();
        app.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE).setPackage(app.getPackageName())
                .putExtra("title", title).putExtra("content", content).putExtra("custom_content", customContent));
    }

    private static Intent feedback(Context app, int type, long msgId, String title, String content, String customContent) {
        return new Intent(XGPushBaseReceiver.ACTION_FEEDBACK).setPackage(app.getPackageName())
                .putExtra(XGPushBaseReceiver.EXTRA_FEEDBACK, type).putExtra("msgId", msgId)
                .putExtra("title", title).putExtra("content", content).putExtra("custom_content", customContent);
    }
}
