package x;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * The CoordinatorLayout behavior base of the app's scroll behaviors. They were written against the
 * shrunk Behavior member names; each real callback here calls its short-named hook:
 * h = onLayoutChild, p = onStartNestedScroll, l = onNestedScroll (the scroll amounts only),
 * b = layoutDependsOn, d = onDependentViewChanged, e = onDependentViewRemoved.
 */
public class b_2 extends CoordinatorLayout.Behavior<View> {

    public b_2() {
    }

    public b_2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The layout-inflation constructor as the behaviors call it (the base takes nothing from the
     * attributes, so they are not passed). */
    public b_2(int unused) {
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        return h(parent, child, layoutDirection);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild,
                                       View target, int axes, int type) {
        return p(coordinatorLayout, child, directTargetChild, target, axes, type);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dxConsumed,
                               int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type, int[] consumed) {
        l(coordinatorLayout, child, dyConsumed, dxUnconsumed, dyUnconsumed, consumed);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return b(child, dependency);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        return d(parent, child, dependency);
    }

    @Override
    public void onDependentViewRemoved(CoordinatorLayout parent, View child, View dependency) {
        e(parent, child, dependency);
    }

    /** onLayoutChild hook: true if it laid the child out itself. */
    public boolean h(CoordinatorLayout parent, View child, int layoutDirection) {
        return false;
    }

    /** onStartNestedScroll hook: true to follow the nested scroll. */
    public boolean p(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target,
                     int axes, int type) {
        return false;
    }

    /** onNestedScroll hook. */
    public void l(CoordinatorLayout coordinatorLayout, View child, int dyConsumed, int dxUnconsumed,
                  int dyUnconsumed, int[] consumed) {
    }

    /** layoutDependsOn hook. */
    public boolean b(View child, View dependency) {
        return false;
    }

    /** onDependentViewChanged hook: true if it moved the child. */
    public boolean d(CoordinatorLayout parent, View child, View dependency) {
        return false;
    }

    /** onDependentViewRemoved hook. */
    public void e(CoordinatorLayout parent, View child, View dependency) {
    }
}
