/*
 * Drives a sideways drag of one view from touch events. processEvent records the down point,
 * starts a drag once movement is clearly horizontal, and moves the view's translationX with the
 * finger. On release it calls animateTo, which animates either to fully off screen (translation
 * equal to the width) or back to 0. mHidden holds the resting state and mMoving blocks new input
 * while an animation runs; setAnimationView must be called first or every event is ignored.
 */
package com.torrono.cyapp.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Swipes the live room's control layer sideways: a swipe to the right moves it off screen (a
 * clear view of the video), a swipe to the left brings it back. Short drags snap back.
 */
public class TCSwipeAnimationController {

    /**
     * System touch slop in pixels; horizontal movement up to this distance does not start a drag.
     */
    private final int mTouchSlop;
    private View mAnimationView;
    /**
     * Raw screen coordinates, so translating the view does not shift the reference point.
     */
    private float mDownX, mDownY;
    private boolean mDragging;
    private boolean mMoving;
    /** Whether the layer is currently swiped away. */
    private boolean mHidden;

    public TCSwipeAnimationController(Context context) {
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAnimationView(View view) {
        mAnimationView = view;
    }

    public boolean isMoving() {
        return mMoving;
    }

    /**
     * Feeds one touch event; true while a horizontal swipe is being handled.
     */
    public boolean processEvent(MotionEvent event) {
        // Events that arrive during the settle animation are refused, including a new down.
        if (mAnimationView == null || mMoving) {
            return false;
        }
        int width = mAnimationView.getWidth();
        // Drag offsets are measured from the resting position: 0 when shown, the width when
        // hidden.
        float base = mHidden ? width : 0;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getRawX();
                mDownY = event.getRawY();
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dx = event.getRawX() - mDownX;
                float dy = event.getRawY() - mDownY;
                // Example with a slop of 16: dx 20 and dy 5 starts a drag, while dx 20 and dy 30
                // does not, which leaves a mostly vertical gesture alone.
                if (!mDragging && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                    mDragging = true;
                }
                if (mDragging) {
                    // Clamped to the range 0 to width; with width 900, hidden, and dx -200, the
                    // translation is 700.
                    float x = Math.max(0, Math.min(width, base + dx));
                    mAnimationView.setTranslationX(x);
                }
                return mDragging;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (!mDragging) {
                    return false;
                }
                mDragging = false;
                float dx = event.getRawX() - mDownX;
                // A third of the width decides the outcome. With width 900 and the layer shown, dx
                // 350 hides it and dx 200 snaps it back. When hidden, the layer returns only if dx
                // is -300 or less.
                boolean hide = mHidden ? dx > -width / 3f : dx > width / 3f;
                animateTo(hide, width);
                return true;
            }
        }
        return false;
    }

    private void animateTo(final boolean hide, int width) {
        mMoving = true;
        ObjectAnimator animator = ObjectAnimator.ofFloat(mAnimationView, "translationX",
                mAnimationView.getTranslationX(), hide ? width : 0);
        animator.setDuration(200);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The state flips only when the animation ends, so isMoving stays true until then.
                mHidden = hide;
                mMoving = false;
            }
        });
        animator.start();
    }
}
