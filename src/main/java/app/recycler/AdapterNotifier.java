/*
 * Forwards change notices to one RecyclerView adapter, so list code and its background tasks can
 * report inserts, removals, changes and moves through a single object; each method makes exactly
 * one adapter notify call and passes its arguments through unchanged.
 */
package app.recycler;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Change notices of one adapter, as the app's adapters and their tasks call them
 * (adapter.observable / CommentAdapter.notifier). Each call is the adapter's own public notify call.
 */
public final class AdapterNotifier {

    /**
     * Target of every notice, fixed at construction.
     */
    public final RecyclerView.Adapter<?> adapter;

    public AdapterNotifier(RecyclerView.Adapter<?> adapter) {
        this.adapter = adapter;
    }

    public void notifyRangeInserted(int positionStart, int itemCount) {
        adapter.notifyItemRangeInserted(positionStart, itemCount);
    }

    public void notifyRangeRemoved(int positionStart, int itemCount) {
        adapter.notifyItemRangeRemoved(positionStart, itemCount);
    }

    public void notifyItemsInserted(int positionStart, int itemCount) {
        adapter.notifyItemRangeInserted(positionStart, itemCount);
    }

    public void notifyItemsRemoved(int positionStart, int itemCount) {
        adapter.notifyItemRangeRemoved(positionStart, itemCount);
    }

    /**
     * The payload reaches the adapter's payload-aware onBindViewHolder, so a row can be updated in
     * part instead of being fully rebound.
     */
    public void notifyItemsChanged(int positionStart, int itemCount, Object payload) {
        adapter.notifyItemRangeChanged(positionStart, itemCount, payload);
    }

    public void notifyItemRangeRemoved(int positionStart, int itemCount) {
        adapter.notifyItemRangeRemoved(positionStart, itemCount);
    }

    public void notifyItemMoved(int fromPosition, int toPosition) {
        adapter.notifyItemMoved(fromPosition, toPosition);
    }
}
