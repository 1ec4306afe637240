package com.tencent.qcloud.tim.uikit.component.face;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ReplacementSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.zendetor.lib.core.app.AppCore;

/**
 * The emoji set the app ships (array qcloud_emoji: "code point|[token]" per item) and the display
 * of "[token]" text as the emoji it names.
 */
public class FaceManager {

    private static final Pattern TOKEN = Pattern.compile("\\[(\\S+?)\\]");
    private static List<Emoji> sEmojiList;

    public static synchronized List<Emoji> getEmojiList() {
        if (sEmojiList == null) {
            sEmojiList = new ArrayList<>();
            for (String item : AppCore.getApplicationContext().getResources().getStringArray(R.array.qcloud_emoji)) {
                String[] parts = item.split("\\|");
                String unicode = new String(Character.toChars(Integer.parseInt(parts[0], 16)));
                sEmojiList.add(new Emoji(unicode, parts[1]));
            }
        }
        return sEmojiList;
    }

    private static Emoji find(String filter) {
        for (Emoji emoji : getEmojiList()) {
            if (emoji.getFilter().equals(filter)) {
                return emoji;
            }
        }
        return null;
    }

    /**
     * Whether the text is the token of an emoji of the set, e.g. "[微笑]".
     */
    public static boolean isFaceChar(String faceChar) {
        return find(faceChar) != null;
    }

    /**
     * Shows each known "[token]" of content as its emoji. While typing, text without any token is
     * left as it is; the cursor keeps its place.
     */
    public static void handlerEmojiText(TextView comment, String content, boolean typing) {
        SpannableStringBuilder sb = new SpannableStringBuilder(content);
        Matcher m = TOKEN.matcher(content);
        boolean found = false;
        while (m.find()) {
            Emoji emoji = find(m.group());
            if (emoji != null) {
                found = true;
                sb.setSpan(new EmojiSpan(emoji.getEmojiUnicode()), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        if (!found && typing) {
            return;
        }
        int selection = comment.getSelectionStart();
        comment.setText(sb);
        if (comment instanceof EditText && selection >= 0 && selection <= sb.length()) {
            ((EditText) comment).setSelection(selection);
        }
    }

    /**
     * Draws the emoji character in place of its token.
     */
    private static class EmojiSpan extends ReplacementSpan {
        private final String emoji;

        EmojiSpan(String emoji) {
            this.emoji = emoji;
        }

        @Override
        public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
            return (int) Math.ceil(paint.measureText(emoji));
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
            canvas.drawText(emoji, x, y, paint);
        }
    }
}
