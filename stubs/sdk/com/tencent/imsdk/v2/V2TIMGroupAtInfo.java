package com.tencent.imsdk.v2;

/** Stand-in for the IM SDK's group @-mention info (IM service stand-in). */
public class V2TIMGroupAtInfo {
    public static final int AT_TYPE_AT_ME = 1;
    public static final int AT_TYPE_AT_ALL = 2;
    public static final int AT_TYPE_AT_ALL_AT_ME = 3;

    int atType;

    public int getAtType() {
        return atType;
    }
}
