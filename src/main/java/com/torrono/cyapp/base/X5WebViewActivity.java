/*
 * Web page screen: reads the extras "title" and "url" from its Intent, shows the title through the
 * base toolbar and loads the url into the X5WebView of its layout.
 */
package com.torrono.cyapp.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import cn.zendetor.lib.core.ui.x5.X5WebView;

import com.torrono.cyapp.R;

/**
 * In-app web page: shows the extra "title" and loads the extra "url".
 */
public class X5WebViewActivity extends BaseActivity {

    @Override
    public Object setLayout() {
        return R.layout.activity_x5_webview;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        setTitleStr(getIntent().getStringExtra("title"));
        X5WebView webView = rootView.findViewById(R.id.web_view);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
