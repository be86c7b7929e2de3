/*
 * Slides a child view up into sight while content scrolls with positive consumed dy and back below
 * the bottom edge on negative dy, starting out hidden. h measures the travel distance every layout
 * and, on its first call only, parks the child that far down; l turns each scroll step into a
 * slide when the direction changes; d and e lift the child above a snackbar and lower it again.
 * State begins as hidden, so b ignores snackbars until the view has been shown once, and
 * currentAnimator lets each new slide cancel the previous one.
 */
package com.elneren.nfr.utils.layout_behavior;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.appcompat.widget.d_2;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.snackbar.Snackbar;

import com.google.android.material.animation.AnimationUtils;

import x.b_2;

public class ShowBottomViewOnScrollBehavior<V extends View> extends b_2 {

    public int height = 0;
    public boolean initialized = false;
    /**
     * Starts as hidden, matching the offset h applies on the first layout.
     */
    public int state = STATE_SCROLLED_DOWN;
    private static final int STATE_SCROLLED_DOWN = 1;
    private static final int STATE_SCROLLED_UP = 2;
    public ViewPropertyAnimator currentAnimator;

    public ShowBottomViewOnScrollBehavior() {}

    public ShowBottomViewOnScrollBehavior(Context context, AttributeSet attrs) {
        super(0);
    }

    @Override
    public final boolean p(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int nestedScrollAxes, int type) {
        // Only a purely vertical scroll is taken.
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL;
    }

    @Override
    public final void l(CoordinatorLayout coordinatorLayout, View child, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] consumed) {
        // With height 64, a step of dyConsumed 12 slides the child from 64 to 0 over 225 ms; a
        // later step of -5 slides it back to 64 over 175 ms.
        if (dyConsumed > 0) {
            if (state != STATE_SCROLLED_UP) {
                if(currentAnimator != null) {
                    // Stop the slide in the other direction so two animations do not fight over
                    // translationY.
                    currentAnimator.cancel();
                    child.clearAnimation();
                }
                state = STATE_SCROLLED_UP;
                animateTranslationY(child, 0, 225, AnimationUtils.LINEAR_OUT_SLOW_IN_INTERPOLATOR);
            }
        } else if ( dyConsumed < 0) {
            if (state != STATE_SCROLLED_DOWN) {
                if(currentAnimator != null) {
                    currentAnimator.cancel();
                    child.clearAnimation();
                }
                state = STATE_SCROLLED_DOWN;
                animateTranslationY(child, 0 + height, 175, AnimationUtils.FAST_OUT_LINEAR_IN_INTERPOLATOR);
            }
        }
    }


    @Override
    public final boolean h(CoordinatorLayout parent, View child, int layoutDirection) {
        CoordinatorLayout.MarginLayoutParams lp = (CoordinatorLayout.MarginLayoutParams) child.getLayoutParams();
        height = child.getMeasuredHeight() + lp.bottomMargin;

        // The initialized flag keeps later layouts from snapping a shown view back off-screen,
        // while height is still refreshed on every call.
        if(!initialized) {
            child.setTranslationY(0 + height);
            initialized = true;
        }

        return false;
    }

    @Override
    public final boolean b(View child, View dependency) {
        boolean isHidden = state == STATE_SCROLLED_DOWN;
        // Snackbars count as dependencies only while the view is shown.
        return !isHidden && (dependency instanceof Snackbar.SnackbarLayout);
    }

    @Override
    public final boolean d(CoordinatorLayout parent, View child, View dependency) {
            CoordinatorLayout.MarginLayoutParams lp = (CoordinatorLayout.MarginLayoutParams) child.getLayoutParams();
            // This applies to any child type: snackbar height 48, translationY 0 and bottom margin
            // 16 give -64, and the min with 0 keeps the lift from ever pushing the view down.
            int translationY = (int) Math.min(0, dependency.getTranslationY() - dependency.getHeight() - lp.bottomMargin);
            animateTranslationY(child, translationY, 175, AnimationUtils.FAST_OUT_LINEAR_IN_INTERPOLATOR);
        return true;
    }

    @Override
    public final void e(CoordinatorLayout parent,
                               View child,
                               View dependency) {
        // Returns the view to offset 0, its shown position.
        animateTranslationY(child, 0, 175, AnimationUtils.FAST_OUT_LINEAR_IN_INTERPOLATOR);
    }

    public final void animateTranslationY(View child, int translationY, long duration, TimeInterpolator interpolator) {
        // Stored so l can cancel the running slide.
        currentAnimator = child
                .animate()
                .translationY(translationY)
                .setInterpolator(interpolator)
                .setDuration(duration)
                .setListener(new d_2(10, this));
    }
}
