/*
 * Callback that holds the FabTranslateListener that created it and overrides y() with an empty
 * body.
 */
package app.ui.handlers;

import t6.a_2;

public final class BottomBarHideListener extends a_2 {
    public final FabTranslateListener owner;

    public BottomBarHideListener(FabTranslateListener fabTranslateListener) {
        this.owner = fabTranslateListener;
    }

    @Override
    public final void y() {
    }
}
