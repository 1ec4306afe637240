package com.tencent.imsdk.v2;

/** Stand-in for the IM SDK's send callback (IM service stand-in); progress is for media only. */
public interface V2TIMSendCallback<T> extends V2TIMValueCallback<T> {
    void onProgress(int progress);
}
