/*
 * Pushes each new list delivered by a LiveData into a fragment's adapter, with the kind code
 * picking the path. Kind 0 treats the fragment as a SubredditFragment and hands the links to its
 * LinkAdapter. Any other kind treats it as a ProfilePageFragment and merges the things into its
 * ThingsAdapter through a DiffUtil diff.
 */
package app.ui.lists;

import androidx.fragment.app.s_2;
import androidx.lifecycle.Observer;

import adapters.ItemDiffCallback;
import adapters.ThingsAdapter;

import androidx.recyclerview.widget.DiffUtil;
import com.google.android.gms.internal.measurement.h3_2;
import com.elneren.nfr.apis.reddit.things.Link;

import model.Thing;

import java.util.List;

public final class ListObserver implements Observer<Object> {
    public final int kind;
    public final s_2 fragment;

    public ListObserver(int kind, s_2 fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object obj) {
        int kind = this.kind;
        s_2 fragment = this.fragment;
        switch (kind) {
            case 0:
                SubredditFragment subredditFragment = (SubredditFragment) fragment;
                List<Link> links = (List<Link>) obj;
                // The layout animation is scheduled only when the adapter is empty, so it plays
                // when the list is first filled and not on each later update.
                if (subredditFragment.postAdapter.isEmpty()) {
                    subredditFragment.recyclerView.scheduleLayoutAnimation();
                }
                subredditFragment.postAdapter.replaceAll(links);
                return;
            default:
                ProfilePageFragment profilePageFragment = (ProfilePageFragment) fragment;
                List<Thing> list = (List<Thing>) obj;
                ThingsAdapter thingsAdapter = profilePageFragment.postAdapter;
                List<Thing> things = thingsAdapter.things;
                if (things != null) {
                    // The diff must be computed before the adapter's list is cleared, because
                    // calculateDiff compares the old contents with the new ones. Dispatching it
                    // afterwards sends the adapter only the rows that changed.
                    DiffUtil.DiffResult diff = DiffUtil.calculateDiff(new ItemDiffCallback(things, list, 2));
                    things.clear();
                    things.addAll(list);
                    diff.dispatchUpdatesTo(thingsAdapter);
                }
                return;
        }
    }
}
