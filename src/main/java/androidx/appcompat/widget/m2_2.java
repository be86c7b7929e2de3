package androidx.appcompat.widget;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener of the submit screen's text-post field (kind 2): while a finger is down the
 * scrolling parent may not take the gesture, so the multi-line field scrolls its own text.
 */
public final class m2_2 implements View.OnTouchListener {

    public final int kind;
    public final Object owner;

    public m2_2(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (view.getParent() != null) {
            boolean released = (event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP;
            view.getParent().requestDisallowInterceptTouchEvent(!released);
        }
        return false;
    }
}
