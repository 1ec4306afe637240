package com.tencent.android.tpush;

/** Stand-in for the push service's notification click/clear result (push service stand-in). */
public class XGPushClickedResult {
    long msgId;
    String title;
    String content;
    String customContent;
    long actionType;

    public String getCustomContent() {
        return customContent;
    }

    /** One of {@link NotificationAction}'s types. */
    public long getActionType() {
        return actionType;
    }

    @Override
    public String toString() {
        return "XGPushClickedResult [msgId=" + msgId + ", title=" + title + ", customContent=" + customContent
                + ", actionType=" + actionType + "]";
    }
}
