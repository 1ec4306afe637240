/*
 * Factory helpers that each build a configured view animation (scale, rotate, translate or fade)
 * for the caller to start. None of them sets fillAfter, so a view returns to its original state
 * when the animation ends.
 */
package com.torrono.cyapp.utils;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class AnimUtils {


    /**
     * Scales x and y equally from fromScale to toScale around the view centre, decelerating, after
     * delay ms; e.g. fromScale 0 and toScale 1 grows the view from a point to full size.
     */
    public static ScaleAnimation scaleAnim(long duration, float fromScale, float toScale, long delay) {
        ScaleAnimation animation = new ScaleAnimation(fromScale, toScale, fromScale, toScale, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setStartOffset(delay);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setDuration(duration);
        return animation;
    }

    /**
     * Rotates from start to end degrees around the view centre, with no delay or interpolator set,
     * so the platform default easing applies; e.g. 0 to 360 is one full turn.
     */
    public static RotateAnimation rotateAnim(long duration, int start, float end) {
        RotateAnimation mRotateAnimation = new RotateAnimation(start, end,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateAnimation.setDuration(duration);
        return mRotateAnimation;
    }


    /**
     * 位移动画
     */
    public static TranslateAnimation translationAnim(long duration, float fromX, float toX, float fromY, float toY, long delay) {
        // This constructor takes absolute pixel offsets from the view's current position; e.g.
        // fromY 100 to toY 0 slides the view up 100 px into place.
        TranslateAnimation mTranslateAnim = new TranslateAnimation(fromX, toX, fromY, toY);
        mTranslateAnim.setDuration(duration);
        mTranslateAnim.setInterpolator(new DecelerateInterpolator());
        mTranslateAnim.setStartOffset(delay);
        return mTranslateAnim;
    }

    /**
     * @return 透明度渐变
     */
    public static AlphaAnimation alphaAnim(float fromAlpha, float toAlpha, long duration, long delay) {
        // Alpha runs from 0, transparent, to 1, opaque; no interpolator is set here.
        AlphaAnimation alphaAnim = new AlphaAnimation(fromAlpha, toAlpha);
        alphaAnim.setDuration(duration);
        alphaAnim.setStartOffset(delay);
        return alphaAnim;
    }
}
