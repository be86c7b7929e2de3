package observers;

import androidx.lifecycle.Observer;

import com.elneren.nfr.activities.SearchActivity;

import java.util.List;

/**
 * Shows the search results held by SearchActivity's view model (kind 26) in its list adapter.
 */
public final class MainPostsObserver implements Observer<Object> {

    public final int kind;
    public final SearchActivity activity;

    public MainPostsObserver(int kind, SearchActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onChanged(Object value) {
        if (value == null || activity.adapter == null) {
            return;
        }
        // The layout animation runs only when the list is filled from empty.
        if (activity.adapter.items.isEmpty()) {
            activity.recyclerView.scheduleLayoutAnimation();
        }
        activity.adapter.replaceAll((List) value);
    }
}
