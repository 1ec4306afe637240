package com.tencent.imsdk.v2;

/** Stand-in for the IM SDK's message listener (IM service stand-in): every new message from others. */
public abstract class V2TIMAdvancedMsgListener {
    public void onRecvNewMessage(V2TIMMessage msg) {
    }
}
