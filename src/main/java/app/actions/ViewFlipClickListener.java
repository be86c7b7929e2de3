/*
 * Flips a two-child view switcher in one direction, chosen by the action code, using the given
 * animations. Action 0 acts only while child 1 is shown, and any other action only while child 0
 * is shown, so repeated taps on the same button do nothing.
 */
package app.actions;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ViewSwitcher;

public final class ViewFlipClickListener implements View.OnClickListener {

    public final ViewSwitcher switcher;
    public final Animation inAnim;
    public final Animation outAnim;
    public final int action;

    public ViewFlipClickListener(ViewSwitcher switcher, Animation inAnim, Animation outAnim, int action) {
        this.action = action;
        this.switcher = switcher;
        this.inAnim = inAnim;
        this.outAnim = outAnim;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                if (switcher.getDisplayedChild() == 1) {
                    // The animations are set before every flip because the switcher keeps the pair
                    // set last, and other listeners may share it.
                    switcher.setInAnimation(inAnim);
                    switcher.setOutAnimation(outAnim);
                    // showNext wraps around, so with two children this goes from child 1 back to
                    // child 0.
                    switcher.showNext();
                }
                return;
            default:
                if (switcher.getDisplayedChild() == 0) {
                    switcher.setInAnimation(inAnim);
                    switcher.setOutAnimation(outAnim);
                    // showPrevious wraps from child 0 to the last child, here child 1.
                    switcher.showPrevious();
                }
                return;
        }
    }
}
