package com.tencent.imsdk.v2;

/** Stand-in for the IM SDK's group member profile (IM service stand-in). */
public class V2TIMGroupMemberInfo extends V2TIMUserInfo {
}
