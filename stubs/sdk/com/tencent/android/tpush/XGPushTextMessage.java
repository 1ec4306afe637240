package com.tencent.android.tpush;

/** Stand-in for a pass-through (text) message of the push service (push service stand-in). */
public class XGPushTextMessage {
    String title;
    String content;
    String customContent;

    public String getCustomContent() {
        return customContent;
    }

    @Override
    public String toString() {
        return "XGPushTextMessage [title=" + title + ", content=" + content + ", customContent=" + customContent + "]";
    }
}
