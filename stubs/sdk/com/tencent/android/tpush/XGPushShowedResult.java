package com.tencent.android.tpush;

/** Stand-in for the push service's "notification shown" result (push service stand-in). */
public class XGPushShowedResult {
    /** The channel number the service gives its own (non-vendor) channel. */
    public static final int CHANNEL_XG = 100;

    long msgId;
    String title;
    String content;
    String customContent;

    public int getPushChannel() {
        return CHANNEL_XG;
    }

    @Override
    public String toString() {
        return "XGPushShowedResult [msgId=" + msgId + ", title=" + title + ", content=" + content
                + ", customContent=" + customContent + "]";
    }
}
