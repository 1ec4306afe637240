/*
 * Inflates a three-part title bar into this layout and exposes setters for the middle text and for
 * click handlers on the left and right views. All three constructors go through init, so the child
 * views exist before any setter can run.
 */
package com.tencent.qcloud.tim.uikit.component;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.R;

/**
 * Title bar: a back action on the left, the title, an action on the right.
 */
public class TitleBarLayout extends LinearLayout {

    private TextView mLeft;
    private TextView mTitle;
    private TextView mRight;

    public TitleBarLayout(Context context) {
        super(context);
        init();
    }

    public TitleBarLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TitleBarLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflating with this as root attaches the layout's views as children, which is why the ids
     * can be looked up right after; the setters use these fields without a null check.
     */
    private void init() {
        inflate(getContext(), R.layout.qcloud_title_bar, this);
        mLeft = findViewById(R.id.page_title_left);
        mTitle = findViewById(R.id.page_title);
        mRight = findViewById(R.id.page_title_right);
    }

    public void setTitle(CharSequence title) {
        mTitle.setText(title);
    }

    public void setOnLeftClickListener(OnClickListener listener) {
        mLeft.setOnClickListener(listener);
    }

    public void setOnRightClickListener(OnClickListener listener) {
        mRight.setOnClickListener(listener);
    }
}
