/*
 * Compound view that inflates its layout into itself and keeps two child views from it: a close
 * image and a focus button. Every constructor runs init, so the close and focus listener setters
 * can be called as soon as the view is built. Each setter hands the given listener straight to its
 * child view.
 */
package com.tencent.qcloud.tim.uikit.component;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.base.IFollowLayout;

/**
 * 关注组件
 */
public class FollowLayout extends RelativeLayout implements IFollowLayout {

    /**
     * Both fields are set by init from the inflated layout, and the listener setters rely on them.
     */
    ImageView ivClose;
    Button focus;

    public FollowLayout(Context context) {
        super(context);
        init();
    }

    public FollowLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FollowLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.chat_follow_layout, this);
        ivClose = findViewById(R.id.iv_close);
        focus = findViewById(R.id.focus);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    @Override
    public void setCloseClickListener(View.OnClickListener onClickListener) {
        ivClose.setOnClickListener(onClickListener);
    }

    @Override
    public void setFocusClickListener(View.OnClickListener onClickListener) {
        focus.setOnClickListener(onClickListener);
    }
}
