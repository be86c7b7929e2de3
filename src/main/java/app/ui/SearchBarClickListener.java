/*
 * Click handler for the search fragment: type 0 requests the next page of results, and any other
 * type opens the search screen for the typed query.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.elneren.nfr.activities.SearchActivity;

public final class SearchBarClickListener implements View.OnClickListener {
    public final int type;
    public final SubredditSearchFragment fragment;
    public SearchBarClickListener(SubredditSearchFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (type) {
            case 0:
                // Ignored while a load is in progress.
                if (!this.fragment.isLoading) {
                    this.fragment.isRefreshing = false;
                    this.fragment.subredditSearchListener.onLoadMore();
                }
                break;
            default: {
                // Blank queries do nothing; the intent carries the query as typed, while the
                // recent-search entry is trimmed and saved under the current username, e.g. "
                // cats " is sent as is and saved as "cats".
                if (this.fragment.searchQuery.trim().length() > 0) {
                    Intent intent = new Intent(this.fragment.getActivity(), SearchActivity.class);
                    intent.putExtra("SEARCH_QUERY", this.fragment.searchQuery);
                    app.util.FilterUtils.saveRecentSearch(this.fragment.getContext(), app.network.SessionManager.getInstance().username, this.fragment.searchQuery.trim());
                    this.fragment.startActivity(intent);
                }
            }
        }
    }
}
