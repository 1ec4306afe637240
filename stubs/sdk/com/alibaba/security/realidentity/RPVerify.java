package com.alibaba.security.realidentity;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * Stand-in for the real-person (face) verification service. There is no camera face check here:
 * a verification started with the token the app server issued passes; one without a token is not
 * verified. The answer comes later, on the main thread, as the service's would.
 */
public class RPVerify {
    public static void startByNative(Context context, String token, RPEventListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(token)) {
                listener.onFinish(RPResult.AUDIT_NOT, "-1", "verify token is empty");
            } else {
                listener.onFinish(RPResult.AUDIT_PASS, "1", "success");
            }
        });
    }
}
