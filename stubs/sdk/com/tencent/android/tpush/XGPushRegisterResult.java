package com.tencent.android.tpush;

/** Stand-in for the push service's registration result (push service stand-in). */
public class XGPushRegisterResult {
    String token;

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "XGPushRegisterResult [token=" + token + "]";
    }
}
