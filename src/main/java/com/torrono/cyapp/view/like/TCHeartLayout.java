/*
 * Adds one tinted heart ImageView per addFavor call, anchored at the bottom centre. It runs five
 * animations on it together for 2.5 seconds: a rise, a random sideways drift, a fade-out and
 * growth from 60% to full size. The view is removed when the set ends, so the layout holds only
 * the hearts still in flight.
 */
package com.torrono.cyapp.view.like;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torrono.cyapp.R;

import java.util.Random;

/**
 * Area of the live room where likes float up: each addFavor() sends one coloured heart from the
 * bottom centre to the top, drifting sideways and fading, then removes it.
 */
public class TCHeartLayout extends RelativeLayout {

    /**
     * Six tints; each heart picks one at random.
     */
    private static final int[] COLORS = {
            Color.parseColor("#FF0041"), Color.parseColor("#FF9500"), Color.parseColor("#FFD60A"),
            Color.parseColor("#34C759"), Color.parseColor("#0A84FF"), Color.parseColor("#BF5AF2")};

    private final Random random = new Random();

    public TCHeartLayout(Context context) {
        super(context);
    }

    public TCHeartLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TCHeartLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addFavor() {
        // 32 dp in pixels, for example 64 at density 2.
        int size = (int) (32 * getResources().getDisplayMetrics().density);
        final ImageView heart = new ImageView(getContext());
        heart.setImageResource(R.drawable.ic_live_heart);
        // SRC_IN keeps the drawable's shape and replaces its colour with the tint.
        heart.setColorFilter(COLORS[random.nextInt(COLORS.length)], PorterDuff.Mode.SRC_IN);
        LayoutParams params = new LayoutParams(size, size);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(CENTER_HORIZONTAL);
        addView(heart, params);

        // Rises to the top edge: with height 800 and size 64 the heart moves 736 px. Before
        // layout, when the height is 0, it still rises by its own size.
        float rise = Math.max(getHeight() - size, size);
        // Between minus and plus half the usable width: with width 400 and size 64, the drift
        // ranges up to about ±168 px.
        float drift = (random.nextFloat() - 0.5f) * Math.max(getWidth() - size, size);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(heart, "translationY", 0f, -rise),
                ObjectAnimator.ofFloat(heart, "translationX", 0f, drift),
                ObjectAnimator.ofFloat(heart, "alpha", 1f, 0f),
                ObjectAnimator.ofFloat(heart, "scaleX", 0.6f, 1f),
                ObjectAnimator.ofFloat(heart, "scaleY", 0.6f, 1f));
        set.setDuration(2500);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Without this, every like would leave an invisible view behind in the layout.
                removeView(heart);
            }
        });
        set.start();
    }
}
