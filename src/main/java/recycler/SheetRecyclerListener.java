package recycler;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.SubredditSearchFragment;

/**
 * Scroll listener of the subreddit search sheet's list. While the subscription list is showing and
 * the user scrolls down to its last few rows, the next page of subscriptions is requested through
 * the sheet's CallbackDispatcher (which itself skips the request while one is running).
 */
public final class SheetRecyclerListener extends RecyclerView.OnScrollListener {
    /** Rows left below the last visible one when the next page is requested. */
    public static final int THRESHOLD = 5;

    public final int kind;
    public final SubredditSearchFragment fragment;

    public SheetRecyclerListener(int kind, SubredditSearchFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (dy <= 0 || recyclerView.getAdapter() != fragment.subredditAdapter
                || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int last = layoutManager.findLastVisibleItemPosition();
        if (last >= layoutManager.getItemCount() - THRESHOLD && fragment.subredditSearchListener != null) {
            fragment.subredditSearchListener.onLoadMore();
        }
    }
}
