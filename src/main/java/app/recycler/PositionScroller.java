package app.recycler;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Smooth scroller of the comment (kind 3) and message (kind 4) lists: scrolls until the target row
 * is at the top of the list. Callers put the target position in targetRow and hand the scroller to the
 * list's LayoutManager (a PositionScroller.LayoutManager), which applies targetRow when it starts.
 */
public class PositionScroller extends LinearSmoothScroller {

    public final Fragment owner;
    public final int kind;
    /** Position of the row to scroll to. */
    public int targetRow = RecyclerView.NO_POSITION;

    public PositionScroller(Fragment owner, Context context, int kind) {
        super(context);
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    protected int getVerticalSnapPreference() {
        return SNAP_TO_START;
    }

    /**
     * Vertical LinearLayoutManager that starts a PositionScroller at the position held in its targetRow.
     */
    public static class LayoutManager extends LinearLayoutManager {

        public LayoutManager(Context context) {
            super(context);
        }

        @Override
        public void startSmoothScroll(RecyclerView.SmoothScroller smoothScroller) {
            if (smoothScroller instanceof PositionScroller) {
                smoothScroller.setTargetPosition(((PositionScroller) smoothScroller).targetRow);
            }
            super.startSmoothScroll(smoothScroller);
        }
    }
}
