/*
 * Shows text in an AutoLinkTextView with hashtag, mention and URL spans, plus a click listener
 * that only logs hashtag and mention taps.
 */
package com.torrono.cyapp.utils;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.torrono.cyapp.view.autolinktextview.AutoLinkMode;
import com.torrono.cyapp.view.autolinktextview.AutoLinkTextView;

public class AutoLinkHerfManager {




    public static void setContent(String content, AutoLinkTextView autoLinkTextView) {
        // Empty or null content returns before the view is touched, so the view keeps its previous
        // visibility and text.
        if (TextUtils.isEmpty(content)) return;
        autoLinkTextView.setVisibility(View.VISIBLE);
        autoLinkTextView.addAutoLinkMode(
                AutoLinkMode.MODE_HASHTAG,
                AutoLinkMode.MODE_MENTION,
                AutoLinkMode.MODE_URL
        );
        autoLinkTextView.setText(content);
        autoLinkTextView.setAutoLinkOnClickListener((autoLinkMode, matchedText) -> {
            switch (autoLinkMode) {
                case MODE_HASHTAG:
                    Log.i("minfo", "话题 " + matchedText);
                    break;
                case MODE_MENTION:
                    Log.i("minfo", "at " + matchedText);
                    break;
                // URL taps land here and do nothing in this listener.
                default:
                    break;
            }
        });
    }
}
