/*
 * A LiveData observer that hands a list emitted by a view model to a list screen's adapter, with
 * kind choosing the screen. Kind 27 diffs the new list against the adapter's current one, copies
 * it in place and dispatches fine-grained updates. Any other kind gives the list whole to the
 * multireddit adapter.
 */
package app.observers;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

import adapters.ItemDiffCallback;
import adapters.ThingsAdapter;
import app.ui.lists.InboxFragment;
import app.ui.lists.MultiredditFragment;

/**
 * Shows a list screen's view-model items. kind 27: an InboxFragment's things (diffed into its
 * adapter); kind 28: a MultiredditFragment's links (replacing the adapter's, with the layout
 * animation when the list was empty).
 */
public final class LiveDataObserver implements Observer<Object> {

    public final int kind;
    public final Object owner;

    public LiveDataObserver(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onChanged(Object obj) {
        switch (kind) {
            case 27: {
                InboxFragment fragment = (InboxFragment) owner;
                List list = (List) obj;
                ThingsAdapter adapter = fragment.adapter;
                List things = adapter.things;
                // If either list is null, the update is skipped and the items already shown stay
                // as they are.
                if (things != null && list != null) {
                    // calculateDiff compares at once, while things still holds the old items, so
                    // the diff is taken before things is cleared and refilled.
                    DiffUtil.DiffResult diff = DiffUtil.calculateDiff(new ItemDiffCallback(things, list, 2));
                    things.clear();
                    things.addAll(list);
                    // Updates are dispatched after the list is replaced, so rebinding reads the
                    // new items.
                    diff.dispatchUpdatesTo(adapter);
                }
                return;
            }
            default: {
                MultiredditFragment fragment = (MultiredditFragment) owner;
                // Emptiness is checked before replaceAll, so the layout animation plays only on
                // the first fill and not on later refreshes.
                if (fragment.linkAdapter.isEmpty()) {
                    fragment.recyclerView.scheduleLayoutAnimation();
                }
                fragment.linkAdapter.replaceAll((List) obj);
                return;
            }
        }
    }
}
