package com.tencent.imsdk.v2;

/** Stand-in for the IM SDK's custom element (IM service stand-in): bytes the app defines. */
public class V2TIMCustomElem {
    byte[] data;

    public byte[] getData() {
        return data;
    }
}
