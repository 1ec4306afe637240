package com.tencent.imsdk.v2;

/** Stand-in for the IM SDK's text element (IM service stand-in). */
public class V2TIMTextElem {
    String text;

    public String getText() {
        return text;
    }
}
