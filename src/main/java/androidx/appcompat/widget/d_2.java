package androidx.appcompat.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.elneren.nfr.utils.layout_behavior.HideBottomViewOnScrollBehavior;
import com.elneren.nfr.utils.layout_behavior.ShowBottomViewOnScrollBehavior;

/**
 * Animation listener of the bottom-view scroll behaviors: when a slide ends, the behavior forgets
 * its running animator (9: hide behavior, 10: show behavior).
 */
public final class d_2 extends AnimatorListenerAdapter {

    public final int kind;
    public final Object owner;

    public d_2(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        switch (kind) {
            case 9:
                ((HideBottomViewOnScrollBehavior) owner).currentAnimator = null;
                break;
            case 10:
                ((ShowBottomViewOnScrollBehavior) owner).currentAnimator = null;
                break;
            default:
                break;
        }
    }
}
