/*
 * Connects refresh and load-more events to an InboxFragment. onRefresh resets the fragment's
 * paging flags, hides the load-next-page view and empties both the adapter's list and the view
 * model's items. It then always starts a new RedditLoadTask. onLoadMore starts one only when the
 * fragment is neither loading nor waiting for a retry.
 */
package app.ui.lists;

import android.view.View;

import androidx.lifecycle.MutableLiveData;

import java.util.LinkedList;

import adapters.ThingsAdapter;

import loading.LoadMoreListener;
import toolbar.ToolbarListener;
import app.reports.RedditLoadTask;

public final class InboxListener implements ToolbarListener, LoadMoreListener {

  public final InboxFragment fragment;

  public InboxListener(InboxFragment inboxFragment) {
    this.fragment = inboxFragment;
  }

  @Override
  public final void onRefresh() {
    this.fragment.loading = false;
    this.fragment.canRetry = false;
    this.fragment.loadNextPageView.setVisibility(View.GONE);
    InboxFragment fragment = this.fragment;
    if (fragment.adapter != null) {
      ThingsAdapter adapter = fragment.adapter;
      if (adapter.things != null) {
        adapter.things.clear();
      }
      fragment.adapter.notifyDataSetChanged();
    }
    InboxFragment fragment2 = this.fragment;
    if (fragment2.viewModel != null) {
      MutableLiveData<Object> liveData = fragment2.viewModel.items;
      // Setting a new empty list through setValue notifies the items observers, and LiveData
      // requires that call to be made on the main thread.
      liveData.setValue(new LinkedList());
    }
    new RedditLoadTask(this.fragment).execute(new Void[0]);
  }

  @Override
  public final void onLoadMore() {
    // Either flag set to true blocks paging until onRefresh clears it.
    if (!this.fragment.loading && !this.fragment.canRetry) {
      new RedditLoadTask(this.fragment).execute(new Void[0]);
    }
  }
}
