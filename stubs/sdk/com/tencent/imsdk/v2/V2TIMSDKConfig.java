package com.tencent.imsdk.v2;

/** Stand-in for the IM SDK's settings (IM service stand-in): none are used. */
public class V2TIMSDKConfig {
}
