/*
 * Builds only a style label and five 0-9 sliders, in code. A slider moved before setProxy neither
 * reaches a proxy nor changes the stored level, because the callback runs only when a proxy is
 * set.
 */
package com.tencent.liteav.demo.beauty.beauty;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tencent.liteav.demo.beauty.BeautyParams;
import com.tencent.liteav.demo.beauty.IBeautyKit;

/**
 * Stand-in for the beauty module's panel (for a renderer stand-in): plainly, a style switch and
 * one slider (0-9) per level, starting at the {@link BeautyParams} defaults; each change goes to
 * the proxy set with {@link #setProxy(IBeautyKit)}.
 */
public class BeautyPanel extends LinearLayout {
    private final BeautyParams params = new BeautyParams();
    private IBeautyKit proxy;

    public BeautyPanel(Context context) {
        this(context, null);
    }

    public BeautyPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TextView style = new TextView(context);
        style.setText(params.mBeautyStyle == 0 ? "光滑" : "自然");
        style.setOnClickListener(v -> {
            params.mBeautyStyle = 1 - params.mBeautyStyle;
            style.setText(params.mBeautyStyle == 0 ? "光滑" : "自然");
            if (proxy != null) {
                proxy.setBeautyStyle(params.mBeautyStyle);
            }
        });
        addView(style);
        addSlider("磨皮", params.mBeautyLevel, level -> proxy.setBeautyLevel(params.mBeautyLevel = level));
        addSlider("美白", params.mWhiteLevel, level -> proxy.setWhitenessLevel(params.mWhiteLevel = level));
        addSlider("红润", params.mRuddyLevel, level -> proxy.setRuddyLevel(params.mRuddyLevel = level));
        addSlider("大眼", params.mBigEyeLevel, level -> proxy.setEyeScaleLevel(params.mBigEyeLevel = level));
        addSlider("瘦脸", params.mFaceSlimLevel, level -> proxy.setFaceSlimLevel(params.mFaceSlimLevel = level));
    }

    public void setProxy(IBeautyKit proxy) {
        this.proxy = proxy;
    }

    private interface Level {
        void set(int level);
    }

    private void addSlider(String name, int value, Level level) {
        TextView label = new TextView(getContext());
        label.setText(name);
        addView(label);
        SeekBar bar = new SeekBar(getContext());
        bar.setMax(9);
        bar.setProgress(value);
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (proxy != null) {
                    level.set(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        addView(bar);
    }
}
