/*
 * Slides a child view off the bottom edge while content scrolls one way and back while it scrolls
 * the other, and keeps a floating action button clear of a snackbar. h measures how far the child
 * must travel, l turns each vertical scroll step into a slide, and d and e lift a floating action
 * button above a snackbar layout and lower it again. The height, state and currentAnimator fields
 * tie these together: height stays 0 until h has run, so an earlier hide moves the view by 0
 * pixels, and each new slide cancels the animator the last one left.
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

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import com.google.android.material.animation.AnimationUtils;

import x.b_2;

public class HideBottomViewOnScrollBehavior<V extends View> extends b_2 {

    public int height = 0;
    /**
     * Starts shown; with the two STATE_ values, l starts an animation only when the scroll
     * direction changes, not on every scroll step.
     */
    public int state = STATE_SCROLLED_UP;
    private static final int STATE_SCROLLED_DOWN = 1;
    private static final int STATE_SCROLLED_UP = 2;
    public ViewPropertyAnimator currentAnimator;

    public HideBottomViewOnScrollBehavior() {}

    public HideBottomViewOnScrollBehavior(Context context, AttributeSet attrs) {
        super(0);
    }

    @Override
    public final boolean p(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int nestedScrollAxes, int type) {
        // Exact equality, so a scroll reported with both axes set is refused.
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL;
    }

    @Override
    public final void l(CoordinatorLayout coordinatorLayout, View child, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] consumed) {
        // Positive consumed dy hides, negative shows, zero leaves the view alone; e.g. with height
        // 64, a step of dyConsumed 12 moves the child to translationY 64 over 175 ms.
        if (dyConsumed > 0) {
            if (state != STATE_SCROLLED_DOWN) {
                if(currentAnimator != null) {
                    // Cancel first so a half-finished slide in the other direction does not keep
                    // running against the new one.
                    currentAnimator.cancel();
                    child.clearAnimation();
                }
                state = STATE_SCROLLED_DOWN;
                animateTranslationY(child, 0 + height, 175, AnimationUtils.FAST_OUT_LINEAR_IN_INTERPOLATOR);
            }
        } else if ( dyConsumed < 0) {
            if (state != STATE_SCROLLED_UP) {
                if(currentAnimator != null) {
                    currentAnimator.cancel();
                    child.clearAnimation();
                }
                state = STATE_SCROLLED_UP;
                animateTranslationY(child, 0, 225, AnimationUtils.LINEAR_OUT_SLOW_IN_INTERPOLATOR);
            }
        }
    }


    @Override
    public final boolean h(CoordinatorLayout parent, View child, int layoutDirection) {
        CoordinatorLayout.MarginLayoutParams lp = (CoordinatorLayout.MarginLayoutParams) child.getLayoutParams();
        // Travel needed to put the whole view below the bottom edge, margin included: measured
        // height 56 plus bottom margin 8 gives 64.
        height = child.getMeasuredHeight() + lp.bottomMargin;

        return false;
    }

    @Override
    public final boolean b(View child, View dependency) {
        // Only a snackbar layout counts as a dependency, and only while the view is shown, so a
        // hidden view is not moved by a snackbar.
        boolean isBottom = state == STATE_SCROLLED_DOWN;
        return !isBottom && (dependency instanceof Snackbar.SnackbarLayout);
    }

    @Override
    public final boolean d(CoordinatorLayout parent, View child, View dependency) {
        if(child instanceof FloatingActionButton) {
            CoordinatorLayout.MarginLayoutParams lp = (CoordinatorLayout.MarginLayoutParams) child.getLayoutParams();
            // Lifts the button by the on-screen part of the snackbar plus the button's margin,
            // capped at 0 so it never moves down: snackbar height 48, translationY 0 and margin 16
            // give -64.
            int translationY = (int) Math.min(0, dependency.getTranslationY() - dependency.getHeight() - lp.bottomMargin);
            animateTranslationY(child, translationY, 175, AnimationUtils.FAST_OUT_LINEAR_IN_INTERPOLATOR);

            return true;
        }

        return false;
    }

    @Override
    public final void e(CoordinatorLayout parent,
                               View child,
                               View dependency) {
        if(child instanceof FloatingActionButton) {
            animateTranslationY(child, 0, 175, AnimationUtils.FAST_OUT_LINEAR_IN_INTERPOLATOR);
        }
    }

    public final void animateTranslationY(View child, int translationY, long duration, TimeInterpolator interpolator) {
        // Keeps the started animation in currentAnimator, the handle l cancels before a change of
        // direction.
        currentAnimator = child
                .animate()
                .translationY(translationY)
                .setInterpolator(interpolator)
                .setDuration(duration)
                .setListener(new d_2(9, this));
    }
}
