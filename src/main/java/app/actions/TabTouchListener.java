/*
 * Lets a larger touch area act as the press target for another view: action 0 relays to
 * MainActivity's menuButton, and any other value to MultiredditActivity's titleView. On
 * ACTION_DOWN it records the touched view's bounds and forwards the event so the target sees the
 * press begin. On ACTION_UP it clicks the target if the release lies inside those bounds, or sends
 * it a cancel copy otherwise. Every event returns true, so the touched view itself never handles
 * the gesture.
 */
package app.actions;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import base.BaseActivity;
import com.elneren.nfr.activities.MainActivity;
import com.elneren.nfr.activities.MultiredditActivity;

public final class TabTouchListener implements View.OnTouchListener {
    public final int action;
    public final BaseActivity host;
    /**
     * Set on each ACTION_DOWN in the parent's coordinates, because getLeft, getTop, getRight and
     * getBottom are relative to the parent.
     */
    public Rect touchBounds;

    public TabTouchListener(BaseActivity baseActivity, int i) {
        this.action = i;
        this.host = baseActivity;
    }

    // Forwards touches on the view to the activity's button; a release outside the pressed bounds cancels the press
    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int i = this.action;
        BaseActivity baseActivity = this.host;
        switch (i) {
            case 0:
                MainActivity mainActivity = (MainActivity) baseActivity;
                int action = motionEvent.getAction();
                // Only DOWN (0) and UP (1) are acted on; MOVE and other actions are consumed and
                // ignored, so the target learns the outcome only at release.
                if (action != 0) {
                    if (action == 1) {
                        // getX and getY are relative to the view, so adding getLeft and getTop
                        // moves them into parent coordinates; a view at left 40, top 10 released
                        // at x 15, y 5 tests the point (55, 15).
                        if (this.touchBounds.contains(view.getLeft() + ((int) motionEvent.getX()), view.getTop() + ((int) motionEvent.getY()))) {
                            mainActivity.menuButton.performClick();
                        } else {
                            // A copy is obtained and recycled so the framework's own event is left
                            // unchanged; action 3 is ACTION_CANCEL, which ends the target's press
                            // without a click.
                            MotionEvent obtain = MotionEvent.obtain(motionEvent);
                            obtain.setAction(3);
                            mainActivity.menuButton.dispatchTouchEvent(obtain);
                            obtain.recycle();
                        }
                    }
                } else {
                    // The rectangle is taken at press time, so a view that moves during the
                    // gesture is still judged against where it was when touched.
                    this.touchBounds = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
                    mainActivity.menuButton.dispatchTouchEvent(motionEvent);
                }
                return true;
            default:
                MultiredditActivity multiredditActivity = (MultiredditActivity) baseActivity;
                int action2 = motionEvent.getAction();
                if (action2 != 0) {
                    if (action2 == 1) {
                        if (this.touchBounds.contains(view.getLeft() + ((int) motionEvent.getX()), view.getTop() + ((int) motionEvent.getY()))) {
                            multiredditActivity.titleView.performClick();
                        } else {
                            MotionEvent obtain2 = MotionEvent.obtain(motionEvent);
                            obtain2.setAction(3);
                            multiredditActivity.titleView.dispatchTouchEvent(obtain2);
                            obtain2.recycle();
                        }
                    }
                } else {
                    // Same press forwarding as branch 0, with titleView as the target.
                    this.touchBounds = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
                    multiredditActivity.titleView.dispatchTouchEvent(motionEvent);
                }
                return true;
        }
    }
}
