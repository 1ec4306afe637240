/*
 * Video overlay that sends every touch to a GestureDetector. A confirmed single tap calls the
 * play/pause listener. A double tap adds a short-lived animated heart at the touch point and calls
 * the like listener. Both listeners are optional until their setters are called.
 */
package com.torrono.cyapp.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torrono.cyapp.R;

/**
 * Touch layer over a playing video: a single tap toggles play/pause, a double tap likes and
 * pops a heart where the finger was.
 */
public class LikeView extends RelativeLayout {

    /**
     * Heart side in dp, turned into pixels with the display density when each heart is added.
     */
    private static final int HEART_SIZE_DP = 90;

    private GestureDetector gestureDetector;
    private OnLikeListener onLikeListener;
    private OnPlayPauseListener onPlayPauseListener;

    public LikeView(Context context) {
        this(context, null);
    }

    public LikeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LikeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (onPlayPauseListener != null) {
                    onPlayPauseListener.onPlayOrPause();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                addLikeView(e);
                if (onLikeListener != null) {
                    onLikeListener.onLikeListener();
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector's answer is returned as-is, and the parent class handles no touch itself.
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Heart centred on the tap, scaled up and faded out, then removed.
     */
    private void addLikeView(MotionEvent e) {
        int size = (int) (HEART_SIZE_DP * getResources().getDisplayMetrics().density);
        ImageView heart = new ImageView(getContext());
        heart.setImageResource(R.drawable.ic_live_heart);
        LayoutParams params = new LayoutParams(size, size);
        // With density 2, size is 180 px, so a tap at (300, 500) gives margins 210 and 320. The
        // heart is centred horizontally on the finger, and its bottom edge sits at the finger.
        params.leftMargin = (int) e.getX() - size / 2;
        params.topMargin = (int) e.getY() - size;
        addView(heart, params);

        AnimatorSet set = new AnimatorSet();
        // Over 700 ms the heart grows from 1.2 to 1.6 times its size, rises by its own height (180
        // px in the example), and fades out.
        set.playTogether(
                ObjectAnimator.ofFloat(heart, "scaleX", 1.2f, 1.6f),
                ObjectAnimator.ofFloat(heart, "scaleY", 1.2f, 1.6f),
                ObjectAnimator.ofFloat(heart, "translationY", 0f, -size),
                ObjectAnimator.ofFloat(heart, "alpha", 1f, 0f));
        set.setDuration(700);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Each heart removes itself at the end, so repeated double taps do not pile up
                // views.
                removeView(heart);
            }
        });
        set.start();
    }

    /**
     * Only one listener of each kind is kept, and a new call replaces the previous one.
     */
    public void setOnLikeListener(@NonNull OnLikeListener onLikeListener) {
        this.onLikeListener = onLikeListener;
    }

    public void setOnPlayPauseListener(@NonNull OnPlayPauseListener onPlayPauseListener) {
        this.onPlayPauseListener = onPlayPauseListener;
    }

    public interface OnLikeListener {
        void onLikeListener();
    }

    public interface OnPlayPauseListener {
        void onPlayOrPause();
    }
}
