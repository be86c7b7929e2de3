package com.elneren.nfr.recycler_views.swipe;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * ItemTouchHelper of the comment, inbox and profile lists (swipe a row to act on it), attached
 * with attach.
 */
public class SwipeHelper extends ItemTouchHelper {

    public SwipeHelper(ItemTouchHelper.Callback callback) {
        super(callback);
    }

    public void attach(RecyclerView recyclerView) {
        attachToRecyclerView(recyclerView);
    }
}
