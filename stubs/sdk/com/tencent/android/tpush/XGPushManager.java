package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * Stand-in for the push service's client (push service stand-in). Registering gives this device
 * a token (made once, then kept), answered through the callback on the main thread and, as the
 * service does, to the app's receiver as a registration result.
 */
public class XGPushManager {
    public static void registerPush(Context context) {
        registerPush(context, null);
    }

    public static void registerPush(Context context, XGIOperateCallback callback) {
        Context app = context.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(() -> {
            String token = getToken(app);
            if (callback != null) {
                callback.onSuccess(token, 0);
            }
            app.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_FEEDBACK).setPackage(app.getPackageName())
                    .putExtra(XGPushBaseReceiver.EXTRA_FEEDBACK, XGPushBaseReceiver.FEEDBACK_REGISTER)
                    .putExtra("token", token));
        });
    }

    /** This device's token. */
    static String getToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("tpush.standin", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "") + "00000000";
            prefs.edit().putString("token", token).commit();
        }
        return token;
    }
}
