/*
 * Turns each match of the chosen patterns into a clickable span whenever text is set.
 * addAutoLinkMode records the modes and turns on link handling. setText then runs each mode's
 * pattern over the text and attaches one LinkSpan per match, and LinkSpan colours the match and
 * hands its mode and text to the listener on tap. Text set before any mode exists stays plain.
 */
package com.torrono.cyapp.view.autolinktextview;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * TextView that marks #topics, @mentions and URLs (the modes added) in bold link colour and
 * reports taps on them to its AutoLinkOnClickListener.
 */
public class AutoLinkTextView extends TextView {

    /**
     * Matches one '#' followed by every character up to the next whitespace, '#' or '@'. So "#a#b"
     * gives two tags, "#a" and "#b", and a lone '#' matches nothing.
     */
    private static final Pattern HASHTAG = Pattern.compile("#[^\\s#@]+");
    private static final Pattern MENTION = Pattern.compile("@[^\\s#@]+");

    private List<AutoLinkMode> autoLinkModes;
    private AutoLinkOnClickListener autoLinkOnClickListener;
    /**
     * Shared by all spans through updateDrawState.
     */
    private int linkColor = Color.parseColor("#FFD60A");

    public AutoLinkTextView(Context context) {
        super(context);
    }

    public AutoLinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoLinkTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addAutoLinkMode(AutoLinkMode... modes) {
        if (autoLinkModes == null) {
            autoLinkModes = new ArrayList<>();
        }
        for (AutoLinkMode mode : modes) {
            // Duplicate modes are skipped, so no pattern runs twice over the same text.
            if (!autoLinkModes.contains(mode)) {
                autoLinkModes.add(mode);
            }
        }
        // Set here, not in setText: setMovementMethod sets the text again.
        setMovementMethod(LinkMovementMethod.getInstance());
        // Removes the highlight that would otherwise be drawn behind a tapped link.
        setHighlightColor(Color.TRANSPARENT);
    }

    public void setAutoLinkOnClickListener(AutoLinkOnClickListener listener) {
        this.autoLinkOnClickListener = listener;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Called by TextView's constructor too, before the modes exist.
        if (text == null || autoLinkModes == null || autoLinkModes.isEmpty()) {
            super.setText(text, type);
            return;
        }
        SpannableString spannable = new SpannableString(text);
        // Example with both tag modes: "hi #fun @bo" gets a hashtag span over 3..7 and a mention
        // span over 8..11. Modes apply in the order added, and a URL containing '#' can carry two
        // spans.
        for (AutoLinkMode mode : autoLinkModes) {
            Matcher matcher = patternOf(mode).matcher(text);
            while (matcher.find()) {
                spannable.setSpan(new LinkSpan(mode, matcher.group()), matcher.start(), matcher.end(),
                        SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        super.setText(spannable, type);
    }

    private static Pattern patternOf(AutoLinkMode mode) {
        switch (mode) {
            case MODE_HASHTAG:
                return HASHTAG;
            case MODE_MENTION:
                return MENTION;
            default:
                // Covers MODE_URL with the platform's web address pattern.
                return Patterns.WEB_URL;
        }
    }

    /**
     * An inner, non-static class, so it reads the view's current listener and colour at tap or
     * draw time; a listener set after the text still receives taps.
     */
    private class LinkSpan extends ClickableSpan {
        private final AutoLinkMode mode;
        private final String matchedText;

        LinkSpan(AutoLinkMode mode, String matchedText) {
            this.mode = mode;
            this.matchedText = matchedText;
        }

        @Override
        public void onClick(@NonNull View widget) {
            // Without a listener, a tap does nothing.
            if (autoLinkOnClickListener != null) {
                autoLinkOnClickListener.onAutoLinkTextClick(mode, matchedText);
            }
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            ds.setColor(linkColor);
            ds.setFakeBoldText(true);
            // Links are bold and coloured but not underlined.
            ds.setUnderlineText(false);
        }
    }
}
