package refresh;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elneren.nfr.activities.SearchActivity;

/**
 * Pull-to-refresh of the search results (kind 6): runs the search again from the first page,
 * unless a page is already loading.
 */
public final class SearchSwipeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    public final int kind;
    public final SearchActivity activity;

    public SearchSwipeRefreshListener(int kind, SearchActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        if (activity.isLoading) {
            activity.swipeRefresh.setRefreshing(false);
            return;
        }
        activity.reloadPosts();
    }
}
