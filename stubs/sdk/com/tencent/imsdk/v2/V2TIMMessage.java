package com.tencent.imsdk.v2;

/**
 * Stand-in for the IM SDK's message (IM service stand-in): a text or custom message, one-to-one
 * (getUserID is the other user) or in a group (getGroupID), with its sender and state.
 */
public class V2TIMMessage {
    public static final int V2TIM_ELEM_TYPE_TEXT = 1;
    public static final int V2TIM_ELEM_TYPE_CUSTOM = 2;

    public static final int V2TIM_PRIORITY_DEFAULT = 0;

    public static final int V2TIM_MSG_STATUS_SENDING = 1;
    public static final int V2TIM_MSG_STATUS_SEND_SUCC = 2;
    public static final int V2TIM_MSG_STATUS_SEND_FAIL = 3;

    String msgID;
    long seq;
    long timestamp;
    String sender;
    String faceUrl;
    String userID;
    String groupID;
    boolean self;
    int status;
    int elemType;
    V2TIMTextElem textElem;
    V2TIMCustomElem customElem;

    /** Seconds since 1970. */
    public long getTimestamp() {
        return timestamp;
    }

    /** The sender's avatar. */
    public String getFaceUrl() {
        return faceUrl;
    }

    public String getUserID() {
        return userID;
    }

    public String getGroupID() {
        return groupID;
    }

    public boolean isSelf() {
        return self;
    }

    public int getStatus() {
        return status;
    }

    public int getElemType() {
        return elemType;
    }

    public V2TIMTextElem getTextElem() {
        return textElem;
    }
}
