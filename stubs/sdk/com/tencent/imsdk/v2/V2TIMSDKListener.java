package com.tencent.imsdk.v2;

/** Stand-in for the IM SDK's connection listener (IM service stand-in). */
public abstract class V2TIMSDKListener {
    /** The same account logged in elsewhere; this one is logged out. */
    public void onKickedOffline() {
    }
}
