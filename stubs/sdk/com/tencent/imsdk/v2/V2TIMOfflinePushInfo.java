package com.tencent.imsdk.v2;

/** Stand-in for the IM SDK's offline push settings of a message (IM service stand-in): kept, no push is sent. */
public class V2TIMOfflinePushInfo {
    boolean disablePush;

    public void disablePush(boolean disable) {
        disablePush = disable;
    }
}
