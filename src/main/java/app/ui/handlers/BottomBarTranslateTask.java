/*
 * Runnable that sets the held ActionMenuView's translationX to what the bar's A() returns for that
 * view, the stored int and the stored flag. The inputs are fixed at construction, but A() is
 * evaluated only when run() executes.
 */
package app.ui.handlers;

import androidx.appcompat.widget.ActionMenuView;

import com.google.android.material.bottomappbar.BottomAppBar;

public final class BottomBarTranslateTask implements Runnable {
    public final BottomAppBar bar;
    public final boolean animateMenu;
    public final ActionMenuView menuView;
    public final int translation;

    public BottomBarTranslateTask(BottomAppBar bottomAppBar, ActionMenuView actionMenuView, int translation, boolean animateMenu) {
        this.bar = bottomAppBar;
        this.menuView = actionMenuView;
        this.translation = translation;
        this.animateMenu = animateMenu;
    }

    @Override
    public final void run() {
        this.menuView.setTranslationX(this.bar.A(this.menuView, this.translation, this.animateMenu));
    }
}
