package com.torrono.cyapp.view.autolinktextview;

/**
 * Kinds of links AutoLinkTextView can mark: #topics, @mentions and web addresses.
 */
public enum AutoLinkMode {
    MODE_HASHTAG,
    MODE_MENTION,
    MODE_URL
}
