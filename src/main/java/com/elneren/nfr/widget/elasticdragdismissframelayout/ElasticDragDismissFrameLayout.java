/*
 * Lets a nested scrolling child be pulled past its top or bottom edge, moving and optionally
 * shrinking the whole frame with logarithmic damping, and finishes the listeners' activities once
 * the pull passes a threshold. Vertical nested scroll events feed applyDrag, which sums
 * dragOffset, latches a direction and sets translation and scale; updateListenerFeedback runs
 * after each step to record the exit direction and play threshold feedback on each listener's
 * view. onStopNestedScroll then either finishes the activities or settles the frame and clears the
 * drag state. The threshold comes from attributes, fixed or as a fraction of the height set in
 * onSizeChanged.
 */
package com.elneren.nfr.widget.elasticdragdismissframelayout;

import dragdismiss.DragDismissListener;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

import com.elneren.nfr.R;

import java.util.ArrayList;

import app.callbacks.DisplayUtils;

import styleable.ElasticDragDismissStyleable;

public class ElasticDragDismissFrameLayout extends FrameLayout {

    public ElasticDragDismissFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0, 0);

        draggingDown = false;
        draggingUp = false;

        // Defaults: a threshold of Float.MAX_VALUE unless an attribute sets one, no scaling,
        // damping 0.8.
        dismissDistance = Float.MAX_VALUE;
        dismissRatio = -1f;
        targetScale = 1f;
        dragDamping = 0.8f;
        scaleOnDrag = false;
        TypedArray a = getContext().obtainStyledAttributes(attrs, ElasticDragDismissStyleable.ElasticDragDismissFrameLayout, 0, 0);
        // A fixed distance wins over a ratio; the ratio is only turned into a distance in
        // onSizeChanged.
        if (a.hasValue(0)) {
            dismissDistance = a.getDimensionPixelSize(0, 0);
        } else if (a.hasValue(1)) {
            dismissRatio = a.getFloat(1, -1);
        }

        if(a.hasValue(2)) {
            targetScale = a.getFloat(2, 1f);
            // Scaling is switched on only when the attribute gives a scale other than 1.
            scaleOnDrag = targetScale != 1;
        }

        if(a.hasValue(3)) {
            dragDamping  = a.getFloat(3, 0.8f);
        }
        a.recycle();
    }

    public final void addListener(DragDismissListener listener) {
        // The list is created on first add; removeListener does nothing before that.
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }

    public final void removeListener(DragDismissListener listener) {
        if (listeners != null && listeners.size() > 0) {
            listeners.remove(listener);
        }
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        // Recorded for onStopNestedScroll, which snaps back without animation when the last
        // intercepted action was ACTION_DOWN and animates back over 200 ms otherwise.
        touchAction = ev.getAction();
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public final boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // Any scroll with the vertical bit set is followed, even if a horizontal axis is set too.
        return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public final void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // While a drag is under way, scrolling back toward rest is taken here in full before the
        // child sees it, so the frame returns to place before the content scrolls; consumed[1]
        // reports the taken dy.
        if ((draggingDown && dy > 0) || (draggingUp && dy < 0)) {
            applyDrag(dy);
            consumed[1] = dy;
        }
    }

    @Override
    public final void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        // Only the dy the child could not scroll itself starts or extends a drag.
        applyDrag(dyUnconsumed);
    }

    public final void applyDrag(int dy) {
        if (dy == 0) {
            return;
        }

        // Negative dy latches draggingDown with the pivot at the bottom, positive latches
        // draggingUp with the pivot at the top; the latch holds until the offset returns to zero.
        dragOffset += dy;
        if (dy < 0 && !draggingUp && !draggingDown) { // dragging down
            draggingDown = true;
            if (scaleOnDrag) {
                setPivotY(getHeight());
            }
        } else if (dy > 0 && !draggingDown && !draggingUp) { // dragging up
            draggingUp = true;
            if (scaleOnDrag) {
                setPivotY(0f);
            }
        }

        // Log damping: with dismissDistance 500, an offset of 500 gives log10(2) = 0.301,
        // translation 500 * 0.301 * 0.8 = 120 px and, for targetScale 0.9, scale 1 - 0.1 * 0.301 =
        // 0.97.
        float fraction = (float) Math.log10(Math.abs(dragOffset) / dismissDistance + 1);
        float scale = 1 - ((1 - targetScale) * fraction);
        float translationY = dismissDistance * fraction * dragDamping;

        if (draggingUp) {
            // as we use the absolute magnitude when calculating the fraction, need to making
            // the dragMagnitude negative if swiping upwards
            translationY *= -1;
        }
        setTranslationY(translationY);

        if (scaleOnDrag) {
            setScaleX(scale);
            setScaleY(scale);
        }

        // Once the offset comes back to zero or crosses it, the frame is reset and the next drag
        // can latch a new direction.
        if ((draggingDown && dragOffset >= 0) || (draggingUp && dragOffset <= 0)) {
            // have 'reset' the state
            dragOffset = 0;
            draggingDown = draggingUp = false;
            setTranslationY(0f);

            setScaleX(1f);
            setScaleY(1f);
            translationY = 0f;
        }

        Math.min(1f, Math.abs(dragOffset) / dismissDistance);
        // Passes the signed translation so listeners can tell the exit direction, and the raw
        // offset for the threshold check.
        updateListenerFeedback(translationY, dragOffset);
    }

    @Override
    public final void onStopNestedScroll(View child) {
        // At or past the threshold every listener's activity is finished with a slide matching the
        // direction recorded by the last feedback update.
        if (Math.abs(dragOffset) >= dismissDistance) {
            if (listeners != null && !listeners.isEmpty()) {
                for(DragDismissListener listener : listeners) {
                    Activity activity = listener.activity;
                    activity.finish();
                    if(listener.exitUpwards) {
                        activity.overridePendingTransition(0, R.anim.slide_up);
                    } else {
                        activity.overridePendingTransition(0, R.anim.slide_down);
                    }
                }
            }
        } else { // settle back to natural position
            if(touchAction == MotionEvent.ACTION_DOWN) {
                setTranslationY(0f);
                setScaleX(1f);
                setScaleY(1f);
            } else {
                Context context = getContext();
                // the interpolator is loaded once and cached
                if (DisplayUtils.fastOutSlowIn == null) {
                    DisplayUtils.fastOutSlowIn = AnimationUtils.loadInterpolator(context, android.R.interpolator.fast_out_slow_in);
                }
                animate()
                        .translationY(0f)
                        .scaleX(1f)
                        .scaleY(1f)
                        .setDuration(200L)
                        .setInterpolator(DisplayUtils.fastOutSlowIn)
                        .setListener(null)
                        .start();
            }
            // Clears drag state and sends a zero update so any active threshold feedback is reset.
            dragOffset = 0;
            draggingDown = draggingUp = false;
            updateListenerFeedback(0, 0);
        }
    }

    public final void updateListenerFeedback(float dragMagnitude, float dragDistance) {
        if (listeners != null && !listeners.isEmpty()) {
            for (DragDismissListener listener : listeners) {
                // The feedback threshold is the dismiss distance, so feedback marks the point
                // where a release would dismiss.
                float feedbackFraction = dismissDistance;
                // A negative magnitude, which applyDrag produces only while draggingUp, marks an
                // upward exit.
                if (dragMagnitude < 0) {
                    listener.exitUpwards = true;
                } else {
                    listener.exitUpwards = false;
                }
                View vf = listener.view;
                // feedbackActive makes the feedback animation and haptic tick fire once per
                // crossing, and the reset animation once per return below it.
                if (Math.abs(dragDistance) > feedbackFraction && !listener.feedbackActive) {
                    vf.startAnimation(listener.feedbackAnimation);
                    listener.feedbackActive = true;
                    vf.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                } else if (Math.abs(dragDistance) <= feedbackFraction && listener.feedbackActive) {
                    vf.startAnimation(listener.resetAnimation);
                    listener.feedbackActive = false;
                }
            }
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A ratio of 0.25 on a height of 2000 px gives a threshold of 500 px; it is recomputed on
        // every size change.
        if(dismissRatio > 0) {
            dismissDistance = h * dismissRatio;
        }
    }

    public int touchAction;

    public float dismissDistance;
    public float dismissRatio;
    public float targetScale;
    public float dragDamping;

    public boolean scaleOnDrag;
    /**
     * Raw sum of the dy values fed to applyDrag; its sign gives the drag direction.
     */
    public float dragOffset;
    /**
     * At most one of these is true at a time: each is set only while both are false, and both are
     * cleared together.
     */
    public boolean draggingDown;
    public boolean draggingUp;
    public ArrayList<DragDismissListener> listeners;

}
