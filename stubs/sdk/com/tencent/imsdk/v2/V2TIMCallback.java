package com.tencent.imsdk.v2;

/** Stand-in for the IM SDK's callback without a value (IM service stand-in). */
public interface V2TIMCallback {
    void onSuccess();

    void onError(int code, String desc);
}
