package com.torrono.cyapp.view.autolinktextview;

/**
 * Called with the kind of link and its text when a marked link is tapped.
 */
public interface AutoLinkOnClickListener {
    void onAutoLinkTextClick(AutoLinkMode autoLinkMode, String matchedText);
}
