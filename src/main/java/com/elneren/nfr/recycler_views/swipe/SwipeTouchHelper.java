package com.elneren.nfr.recycler_views.swipe;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * ItemTouchHelper for the post lists, attached with attachTo or attachToRecyclerView.
 */
public class SwipeTouchHelper extends ItemTouchHelper {

    public SwipeTouchHelper(ItemTouchHelper.Callback callback) {
        super(callback);
    }

    public void attachTo(RecyclerView recyclerView) {
        attachToRecyclerView(recyclerView);
    }
}
