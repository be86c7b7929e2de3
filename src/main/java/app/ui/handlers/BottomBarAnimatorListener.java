/*
 * Animator listener that, unless the run was cancelled, first checks the bar's int field E0. If it
 * is nonzero, the listener sets it to 0, clears the menu and passes the old value to k(). Either
 * way it then calls H() with the stored view, translation and flag, plus whether E0 was nonzero.
 */
package app.ui.handlers;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import androidx.appcompat.widget.ActionMenuView;

import com.google.android.material.bottomappbar.BottomAppBar;

public final class BottomBarAnimatorListener extends AnimatorListenerAdapter {
    public final BottomAppBar bar;
    public boolean cancelled;
    public final boolean animateMenu;
    public final ActionMenuView menuView;
    public final int translation;

    public BottomBarAnimatorListener(BottomAppBar bottomAppBar, ActionMenuView actionMenuView, int translation, boolean animateMenu) {
        this.bar = bottomAppBar;
        this.menuView = actionMenuView;
        this.translation = translation;
        this.animateMenu = animateMenu;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
        this.cancelled = true;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // Android's Animator still calls onAnimationEnd after onAnimationCancel, so this flag is
        // what skips the work. Nothing here resets it, so one instance covers one run.
        if (this.cancelled) {
            return;
        }
        BottomAppBar bottomAppBar = this.bar;
        int pendingMenu = bottomAppBar.E0;
        boolean menuReplaced = pendingMenu != 0;
        // Inflate the queued menu, if any, before repositioning the menu view
        if (pendingMenu != 0) {
            bottomAppBar.E0 = 0;
            bottomAppBar.getMenu().clear();
            bottomAppBar.k(pendingMenu);
        }
        bottomAppBar.H(this.menuView, this.translation, this.animateMenu, menuReplaced);
    }
}
