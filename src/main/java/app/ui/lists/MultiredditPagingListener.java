/*
 * Drives paging for a ProfilePageFragment. onRefresh empties the adapter and view model and loads
 * again from scratch. onLoadMore starts another RedditLoadTask only when no load is running and
 * canRetry is false.
 */
package app.ui.lists;

import java.util.LinkedList;
import java.util.List;

import adapters.ThingsAdapter;
import loading.LoadMoreListener;
import toolbar.ToolbarListener;
import app.reports.RedditLoadTask;
import viewmodels.ProfileViewModel;

public final class MultiredditPagingListener implements ToolbarListener, LoadMoreListener {
    public final ProfilePageFragment fragment;

    public MultiredditPagingListener(ProfilePageFragment profilePageFragment) {
        this.fragment = profilePageFragment;
    }

    @Override
    public final void onRefresh() {
        ProfilePageFragment profileFragment = this.fragment;
        // Both flags are cleared first, so neither an earlier failure nor an unfinished load
        // blocks this reload or later onLoadMore calls.
        profileFragment.canRetry = false;
        profileFragment.isLoading = false;
        profileFragment.loadNextPageView.setVisibility(8);
        ThingsAdapter thingsAdapter = profileFragment.postAdapter;
        if (thingsAdapter != null) {
            List things = thingsAdapter.things;
            if (things != null) {
                things.clear();
            }
            profileFragment.postAdapter.reset();
        }
        ProfileViewModel viewModel = profileFragment.viewModel;
        if (viewModel != null) {
            viewModel.items.setValue(new LinkedList<>());
        }
        new RedditLoadTask(profileFragment).execute(new Void[0]);
    }

    @Override
    public final void onLoadMore() {
        ProfilePageFragment profileFragment = this.fragment;
        // For example, after a failed page sets canRetry, every onLoadMore is ignored until
        // onRefresh clears it.
        if (!profileFragment.canRetry && !profileFragment.isLoading) {
            new RedditLoadTask(profileFragment).execute(new Void[0]);
        }
    }
}
