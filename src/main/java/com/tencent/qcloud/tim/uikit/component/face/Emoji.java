package com.tencent.qcloud.tim.uikit.component.face;

/**
 * One emoji of the panel: the character itself and its text token, e.g. "[微笑]".
 */
public class Emoji {

    private final String emojiUnicode;
    private final String filter;

    public Emoji(String emojiUnicode, String filter) {
        this.emojiUnicode = emojiUnicode;
        this.filter = filter;
    }

    public String getEmojiUnicode() {
        return emojiUnicode;
    }

    public String getFilter() {
        return filter;
    }
}
