/*
 * Handles drag-to-reorder and swipe-to-remove over the adapter's subscriptions list, which every
 * mutating callback here changes. A drag calls onMove once per crossed item to swap entries,
 * notify the adapter and flag the hosting activity. When the gesture ends, clearView restores the
 * item's look and saves. A swipe removes the entry in onSwiped and saves at once, while
 * onSelectedChanged and clearView bracket each gesture by tinting and then resetting the
 * foreground.
 */
package app.subscriptions;

import android.graphics.Canvas;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elneren.nfr.activities.SortSubscriptionsActivity;

import androidx.recyclerview.widget.ItemTouchHelper;
import recycler.RecyclerHolder;

import java.util.Collections;

import adapters.SubscriptionViewHolder;
import adapters.SubscriptionsAdapter;

public final class SortSubscriptionsCallback extends ItemTouchHelper.Callback {
    // Adapter holding the subscriptions being sorted.
    public final SubscriptionsAdapter presenter;

    public SortSubscriptionsCallback(SubscriptionsAdapter p) {
        presenter = p;
    }

    @Override
    public final void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Resetting alpha undoes the fade that onChildDraw applies during a swipe, so a recycled
        // view is not left partly transparent.
        viewHolder.itemView.setAlpha(1.0f);
        if (viewHolder instanceof SortableViewHolder) {
            SubscriptionViewHolder holder = (SubscriptionViewHolder) viewHolder;
            holder.itemView.setForeground(holder.defaultForeground);
            // Saving only here, when the gesture ends, means a drag across many items saves once
            // rather than after every swap.
            presenter.saveSubscriptions();
        }
    }

    @Override
    public final int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // In a grid, items can be dragged in all four directions.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager){
            return 983055;
        }
        // In a list, the first four items stay in place; the rest can be dragged up and down.
        if (viewHolder.getAdapterPosition() < 4) {
            return 0;
        }
        return 196611;
    }

    @Override
    public final void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Any non-idle state, drag or swipe, gets the tinted foreground; clearView puts
        // defaultForeground back.
        if (actionState != 0) {
            if (viewHolder instanceof SortableViewHolder) {
                SubscriptionViewHolder holder = (SubscriptionViewHolder) viewHolder;
                holder.itemView.setForeground(holder.tintedForeground);
            }
        }
    }

    @Override
    public final void onChildDraw(Canvas c, RecyclerView recyclerView,
                            RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // Action state 1 is a swipe.
        if (actionState == 1) {
            // Opacity falls linearly with horizontal offset: on a 400-pixel item, dX of 100 or
            // -100 gives 0.75, and a full-width swipe gives 0.
            final float alpha =
                    1.0f - Math.abs(dX) / (float)viewHolder.itemView.getWidth();
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView
                    .setTranslationX(dX);
        } else {
            super.onChildDraw(c,recyclerView,viewHolder,dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Returning false leaves both items in place when their view types differ.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        final int fromPosition = source.getAdapterPosition();
        final int toPosition = target.getAdapterPosition();
        // The list is changed before notifyItemMoved so the adapter rebinds from the new order;
        // the cast that follows requires the image loader's target to be the sort activity, or it
        // throws ClassCastException.
        Collections.swap(presenter.subscriptions, fromPosition, toPosition);
        presenter.observable.notifyItemMoved(fromPosition, toPosition);
        ((SortSubscriptionsActivity)presenter.imageLoader.target).orderChanged = true;
        return true;
    }

    @Override
    public final void onSwiped(RecyclerView.ViewHolder source, int direction) {
        final int position = source.getAdapterPosition();
        // Removal and notification each cover exactly one item, and the save follows at once
        // rather than waiting for clearView.
        presenter.subscriptions.remove(position);
        presenter.observable.notifyItemRangeRemoved(position, 1);
        presenter.saveSubscriptions();
    }
}
