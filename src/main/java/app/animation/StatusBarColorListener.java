/*
 * Animator update listener that copies each frame's colour onto the comments screen's window, so
 * the status bar fades smoothly.
 */
package app.animation;

import android.animation.ValueAnimator;

import com.elneren.nfr.activities.CommentsActivity;

/**
 * Applies each frame of CommentsActivity.animateStatusBarColor (kind 6) to the window's status bar.
 */
public final class StatusBarColorListener implements ValueAnimator.AnimatorUpdateListener {

    public final int kind;
    public final CommentsActivity activity;

    public StatusBarColorListener(int kind, CommentsActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast expects the animator to yield Integer values; any other type would throw
        // ClassCastException.
        activity.getWindow().setStatusBarColor((Integer) animation.getAnimatedValue());
    }
}
