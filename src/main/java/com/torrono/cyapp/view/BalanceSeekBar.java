/*
 * Draws a text label on the seek bar, placed to the right of the point that matches the current
 * progress. The label's size and color come from the LivePlayerTCSeekBarWithText attributes, and
 * setText only stores the label, which shows on the next redraw.
 */
package com.torrono.cyapp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;

import com.torrono.cyapp.R;

/***
 * 自定义seekbar
 */

public class BalanceSeekBar extends AppCompatSeekBar {

    /**
     * Starts empty, so no label is drawn until setText is called.
     */
    private String   mTitleText = "";
    private Paint mPaint;

    public BalanceSeekBar(Context context) {
        this(context, null);
    }

    public BalanceSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BalanceSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPaint = mPaint == null ? new Paint() : mPaint;
        mPaint.setAntiAlias(true);
        // Only attributes that are set in XML or style are visited, and any left unset keep the
        // Paint defaults.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.LivePlayerTCSeekBarWithText, defStyle, 0);
        for (int i = 0; i < a.getIndexCount(); i++) {
            int attr = a.getIndex(i);
            // styleable indices: 1 = text size, 0 = text color
            if (attr == R.styleable.LivePlayerTCSeekBarWithText_seekTextSize) {
                mPaint.setTextSize(a.getDimension(attr, 14));
            } else if (attr == R.styleable.LivePlayerTCSeekBarWithText_seekTextColor) {
                mPaint.setColor(a.getColor(attr, Color.BLACK));
            }
        }
        // The TypedArray must be recycled after use so it goes back to the framework's pool.
        a.recycle();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //提示文字大小
        float textLength = mPaint.measureText(mTitleText);
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        //获取图片左边最边缘的地方
        float start = getProgressDrawable().getBounds().width() * getProgress() / getMax();
        // The label starts one label-width past the progress point, so 300 with a 40px label gives
        // 340.
        start = start + textLength;
        // The baseline is the view's vertical middle plus half the text height (descent − ascent).
        float y = getHeight() / 2 + (fm.descent - fm.ascent) / 2;
        canvas.drawText(mTitleText, start, y, mPaint);
    }

    /**
     * Does not invalidate, so the new text appears only when the view next redraws, for example
     * after a progress change.
     */
    public void setText(String title) {
        mTitleText = title;
    }
}
