/*
 * Listener whose w() callback sets the given FloatingActionButton's translationX to what the bar's
 * B() returns for the stored slot. It then calls l() on the button with true and a new
 * BottomBarHideListener that holds this listener.
 */
package app.ui.handlers;

import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import t6.a_2;

public final class FabTranslateListener extends a_2 {
    public final BottomAppBar bar;
    public final int slot;

    public FabTranslateListener(BottomAppBar bottomAppBar, int slot) {
        this.bar = bottomAppBar;
        this.slot = slot;
    }

    @Override
    public final void w(FloatingActionButton floatingActionButton) {
        floatingActionButton.setTranslationX(this.bar.B(this.slot));
        floatingActionButton.l(new BottomBarHideListener(this), true);
    }
}
