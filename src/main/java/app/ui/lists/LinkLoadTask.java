/*
 * Loads one page of Reddit links for a subreddit or multireddit fragment on a background thread,
 * then writes the result into that fragment's views. The kind field, 1 for SubredditFragment and 0
 * for MultiredditFragment, picks the branch in onPreExecute, loadLinks and showResults.
 * onPreExecute marks the fragment as loading and works out the paging cursor. loadLinks fetches
 * and filters the page and reports API errors through runnables posted to the UI thread.
 * showResults fills the list, or the empty view on a failed first page, and clears the loading
 * flag. Fragment and task share state through the fragment's public fields.
 */
package app.ui.lists;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.s_2;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elneren.nfr.R;
import com.elneren.nfr.apis.reddit.things.Link;

import java.util.LinkedList;
import java.util.List;

import adapters.LinkAdapter;
import app.errors.ApiException;
import app.errors.ApiUnavailableException;
import app.errors.BadRequestException;
import app.errors.TokenException;
import app.util.FilterUtils;
import util.NetworkUtils;
import app.network.RedditApi;
import model.Thing;

/**
 * An AsyncTask runs only once, so the fragments create a new instance for every load.
 */
public final class LinkLoadTask extends AsyncTask {

    /**
     * Holds either a SubredditFragment or a MultiredditFragment. Every use casts it according to
     * kind, so the two must agree.
     */
    public final s_2 fragment;
    /**
     * The subreddit name or multireddit path sent to the API. For the subreddit named random,
     * onPreExecute replaces it with the subreddit of the last loaded link.
     */
    public String path;

    /**
     * The paging cursor: the name of the last link already shown, or null for a first page. A null
     * value here also lets showResults switch to the empty view.
     */
    public String after = null;

    /**
     * A value of 0 selects the multireddit branches. A value of 1, or any other value, selects the
     * subreddit branches, because those sit under default.
     */
    public int kind;
    /**
     * The fullname of a link to scroll to once loaded. When set, the page size rises from 50 to
     * 100 and onPreExecute takes no cursor from the adapter.
     */
    public String scrollTarget = null;

    public LinkLoadTask(SubredditFragment subredditFragment, int i) {
        this(subredditFragment);
    }

    public LinkLoadTask(SubredditFragment subredditFragment, String str, int i) {
        this(subredditFragment, str);
    }

    public LinkLoadTask(MultiredditFragment multiredditFragment, int i) {
        this(multiredditFragment);
    }

    public LinkLoadTask(MultiredditFragment multiredditFragment, String str, int i) {
        this(multiredditFragment, str);
    }

    /**
     * The constructors taking a String also set scrollTarget. The others leave it null for an
     * ordinary first or next page.
     */
    public LinkLoadTask(SubredditFragment subredditFragment) {
        kind = 1;
        fragment = subredditFragment;
        path = subredditFragment.subredditName;
    }

    public LinkLoadTask(MultiredditFragment multiredditFragment) {
        kind = 0;
        fragment = multiredditFragment;
        path = multiredditFragment.multiredditPath;
    }

    public LinkLoadTask(SubredditFragment subredditFragment, String str) {
        kind = 1;
        fragment = subredditFragment;
        path = subredditFragment.subredditName;
        scrollTarget = str;
    }

    public LinkLoadTask(MultiredditFragment multiredditFragment, String str) {
        kind = 0;
        fragment = multiredditFragment;
        path = multiredditFragment.multiredditPath;
        scrollTarget = str;
    }

    /**
     * Runs on the background thread. It returns the filtered links, or null when u() fails, the
     * task is cancelled, the API returns null, or any exception is thrown.
     */
    public final LinkedList<Link> loadLinks() {
        switch (kind) {
            case 0:
                final String str = this.scrollTarget;
                LinkedList<Link> linkedList = null;
                if (((MultiredditFragment) this.fragment).u() && !isCancelled()) {
                    LinkedList<Link> linkedList2 = new LinkedList<>();
                    try {
                        try {
                            String[] options = NetworkUtils.getListingOptions(((MultiredditFragment) this.fragment).g());
                            // With scrollTarget set, the request asks for 100 links, otherwise 50.
                            // It starts after the cursor held in after, or from the top when after
                            // is null.
                            List<Link> links = RedditApi.getSubredditLinks(str != null ? 100 : 50, this.path, options[0], options[1], this.after);
                            if (links == null) {
                                return null;
                            }
                            boolean adultContentEnabled = ((MultiredditFragment) this.fragment).preferences.getBoolean("adult_content", false);
                            List<String> filteredSubreddits = FilterUtils.getFilteredSubreddits(((MultiredditFragment) this.fragment).g());
                            for (Link link : links) {
                                // A link is kept unless it is over18 while adult_content is off,
                                // or its lower-cased subreddit is in the filter list. For example,
                                // with adult_content false an over18 link is dropped, and a link
                                // from Pics is dropped when the list holds pics.
                                if (!(!adultContentEnabled && link.over18) && !filteredSubreddits.contains(link.subreddit.toLowerCase())) {
                                    linkedList2.add(link);
                                }
                            }
                            return linkedList2;
                        } catch (ApiException e) {
                            // Each API error posts its own runnable, then falls out of the try, so
                            // the method returns null and showResults treats the page as empty.
                            // TokenException posts action 1, ApiUnavailableException action 2, and
                            // BadRequestException a runnable carrying the exception. No post
                            // happens when g() returns null.
                            if (!(e instanceof TokenException)) {
                                if (e instanceof ApiUnavailableException) {
                                    if (((MultiredditFragment) this.fragment).g() != null) {
                                        ((MultiredditFragment) this.fragment).g().runOnUiThread(new ListUiRunnable(this, 2));
                                    }
                                } else if ((e instanceof BadRequestException) && ((MultiredditFragment) this.fragment).g() != null) {
                                    ((MultiredditFragment) this.fragment).g().runOnUiThread(new androidx.appcompat.widget.j_2(this, 29, e));
                                }
                            } else if (((MultiredditFragment) this.fragment).g() != null) {
                                ((MultiredditFragment) this.fragment).g().runOnUiThread(new ListUiRunnable(this, 1));
                            }
                        }
                    } catch (Exception e2) {
                        // Any other exception, including a runtime one from the filter loop, is
                        // only logged, and the method returns null.
                        Log.e("LinkLoadTask", "Failed to load multireddit links", e2);
                    }
                }
                return linkedList;
            default:
                final String str2 = this.scrollTarget;
                try {
                    // The subreddit branch waits 250 ms before its check and request. An interrupt
                    // ends the wait early, and the interrupt flag is set again so later blocking
                    // calls can still see it.
                    Thread.sleep(250);
                } catch (InterruptedException e3) {
                    Thread.currentThread().interrupt();
                }
                LinkedList<Link> linkedList3 = null;
                if (((SubredditFragment) this.fragment).u() && !isCancelled()) {
                    LinkedList<Link> linkedList4 = new LinkedList<>();
                    try {
                        try {
                            String[] options2 = NetworkUtils.getListingOptions(((SubredditFragment) this.fragment).g());
                            List<Link> links2 = RedditApi.getLinks(str2 != null ? 100 : 50, this.path, options2[0], options2[1], this.after);
                            if (links2 == null) {
                                return null;
                            }
                            boolean adultContentEnabled2 = ((SubredditFragment) this.fragment).preferences.getBoolean("adult_content", false);
                            List<String> filteredSubreddits2 = FilterUtils.getFilteredSubreddits(((SubredditFragment) this.fragment).g());
                            for (Link link2 : links2) {
                                if (!(!adultContentEnabled2 && link2.over18) && !filteredSubreddits2.contains(link2.subreddit.toLowerCase())) {
                                    linkedList4.add(link2);
                                }
                            }
                            return linkedList4;
                        } catch (ApiException e4) {
                            if (!(e4 instanceof TokenException)) {
                                if (e4 instanceof ApiUnavailableException) {
                                    if (((SubredditFragment) this.fragment).g() != null) {
                                        ((SubredditFragment) this.fragment).g().runOnUiThread(new StatusUpdateRunnable(this, 2));
                                    }
                                } else if ((e4 instanceof BadRequestException) && ((SubredditFragment) this.fragment).g() != null) {
                                    ((SubredditFragment) this.fragment).g().runOnUiThread(new ErrorToastRunnable(this, 1, e4));
                                }
                            } else if (((SubredditFragment) this.fragment).g() != null) {
                                ((SubredditFragment) this.fragment).g().runOnUiThread(new StatusUpdateRunnable(this, 1));
                            }
                        }
                    } catch (Exception e5) {
                        Log.e("LinkLoadTask", "Failed to load subreddit links", e5);
                    }
                } else {
                    // When u() fails here the task cancels itself. A cancelled AsyncTask does not
                    // call onPostExecute, so showResults is skipped.
                    cancel(true);
                }
                return linkedList3;
        }
    }

    /**
     * Runs on the UI thread with the list from loadLinks, null included. It touches the views only
     * when u() holds.
     */
    public final void showResults(List list) {
        switch (kind) {
            case 0:
                final String str = this.scrollTarget;
                MultiredditFragment multiredditFragment = (MultiredditFragment) this.fragment;
                if (multiredditFragment.u()) {
                    // The value 8 is View.GONE, so the spinner is hidden whatever the outcome.
                    multiredditFragment.progressBar.setVisibility(8);
                    if (list != null && list.size() > 0) {
                        // addLinks reports whether the page extended the list. When it returns
                        // false, the fragment is marked as at its end and the retry button is
                        // shown instead.
                        if (multiredditFragment.viewModel.addLinks(list)) {
                            multiredditFragment.loadNextPageView.setVisibility(8);
                            if (multiredditFragment.emptyView.getVisibility() == View.VISIBLE) {
                                multiredditFragment.emptyView.setVisibility(8);
                            }
                            if (str != null) {
                                // findIndex returns -1 when the target link is not among the
                                // loaded links, and then the list is not scrolled.
                                int index = multiredditFragment.viewModel.findIndex(str);
                                if (index != -1) {
                                    multiredditFragment.recyclerView.scrollToPosition(index);
                                }
                            }
                        } else {
                            multiredditFragment.endReached = true;
                            multiredditFragment.retryButton.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Only a failed or empty first page, with after still null, brings in the
                        // error text and empty view. A failed later page keeps the links already
                        // shown and only offers retry.
                        if (this.after == null) {
                            multiredditFragment.emptyTitle.setText(R.string.error_loading_posts);
                            multiredditFragment.emptyInfo.setText(R.string.error_loading_posts_info);
                            multiredditFragment.statusButton.setVisibility(View.VISIBLE);
                            multiredditFragment.emptyView.setVisibility(View.VISIBLE);
                        }
                        multiredditFragment.endReached = true;
                        multiredditFragment.retryButton.setVisibility(View.VISIBLE);
                    }
                    // The flag set in onPreExecute is cleared on every path through this block,
                    // whether the page succeeded or not.
                    multiredditFragment.loading = false;
                    SwipeRefreshLayout swipeRefreshLayout = multiredditFragment.swipeRefresh;
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.post(new ListUiRunnable(this, 3));
                        return;
                    }
                    return;
                }
                return;
            default:
                final String str2 = this.scrollTarget;
                SubredditFragment subredditFragment = (SubredditFragment) this.fragment;
                if (subredditFragment.u()) {
                    subredditFragment.progressBar.setVisibility(8);
                    if (list != null && list.size() > 0) {
                        if (subredditFragment.viewModel.addLinks(list)) {
                            subredditFragment.loadNextPageView.setVisibility(8);
                            if (subredditFragment.emptyView.getVisibility() == View.VISIBLE) {
                                subredditFragment.emptyView.setVisibility(8);
                            }
                            if (str2 != null) {
                                int index2 = subredditFragment.viewModel.findIndex(str2);
                                if (index2 != -1) {
                                    subredditFragment.recyclerView.scrollToPosition(index2);
                                }
                            }
                        } else {
                            // Unlike the multireddit branch, which sets endReached, the subreddit
                            // branch records a page that added nothing by setting canRetry.
                            subredditFragment.canRetry = true;
                            subredditFragment.retryButton.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (this.after == null) {
                            // The subreddit named friends, compared without case, gets its own
                            // error text and hides the status button. Every other subreddit shows
                            // the status button.
                            if (subredditFragment.subredditName.equalsIgnoreCase("friends")) {
                                subredditFragment.emptyTitle.setText(R.string.error_loading_friends_posts);
                                subredditFragment.emptyInfo.setText(R.string.error_loading_friends_posts_info);
                                subredditFragment.redditStatusButton.setVisibility(8);
                            } else {
                                subredditFragment.emptyTitle.setText(R.string.error_loading_posts);
                                subredditFragment.emptyInfo.setText(R.string.error_loading_posts_info);
                                subredditFragment.redditStatusButton.setVisibility(View.VISIBLE);
                            }
                            subredditFragment.emptyView.setVisibility(View.VISIBLE);
                        }
                        subredditFragment.canRetry = true;
                        subredditFragment.retryButton.setVisibility(View.VISIBLE);
                    }
                    subredditFragment.isLoading = false;
                    SwipeRefreshLayout swipeRefreshLayout2 = subredditFragment.swipeRefresh;
                    if (swipeRefreshLayout2.isRefreshing()) {
                        swipeRefreshLayout2.post(new StatusUpdateRunnable(this, 3));
                        return;
                    }
                    return;
                }
                return;
        }
    }

    @Override
    public final Object doInBackground(Object[] objArr) {
        switch (kind) {
            case 0:
                return loadLinks();
            default:
                return loadLinks();
        }
    }

    @Override
    public final void onPostExecute(Object obj) {
        switch (kind) {
            case 0:
                showResults((List) obj);
                return;
            default:
                showResults((List) obj);
                return;
        }
    }

    @Override
    public final void onPreExecute() {
        switch (kind) {
            case 0:
                final String str = this.scrollTarget;
                super.onPreExecute();
                MultiredditFragment multiredditFragment = (MultiredditFragment) this.fragment;
                multiredditFragment.loading = true;
                multiredditFragment.loadNextPageView.setVisibility(0);
                multiredditFragment.retryButton.setVisibility(View.GONE);
                multiredditFragment.progressBar.setVisibility(0);
                // A plain next-page load takes its cursor from the last link in the adapter. An
                // empty or missing adapter leaves after null, which makes it a first-page load.
                if (str == null) {
                    LinkAdapter linkAdapter = multiredditFragment.linkAdapter;
                    if (linkAdapter != null && !linkAdapter.isEmpty()) {
                        Thing lastLink = multiredditFragment.linkAdapter.getLastLink();
                        if (lastLink != null) {
                            this.after = lastLink.name;
                        }
                    }
                }
                // Only a first-page load posts a runnable with action 0 to the refresh layout.
                if (this.after == null) {
                    multiredditFragment.swipeRefresh.post(new ListUiRunnable(this, 0));
                    return;
                }
                return;
            default:
                final String str2 = this.scrollTarget;
                super.onPreExecute();
                SubredditFragment subredditFragment = (SubredditFragment) this.fragment;
                // Here the subreddit branch cancels itself when u() fails, so neither the flags
                // are set nor the request is made.
                if (!subredditFragment.u()) {
                    cancel(true);
                    return;
                }
                subredditFragment.isLoading = true;
                subredditFragment.loadNextPageView.setVisibility(0);
                subredditFragment.retryButton.setVisibility(View.GONE);
                subredditFragment.progressBar.setVisibility(0);
                if (str2 == null) {
                    LinkAdapter postAdapter = subredditFragment.postAdapter;
                    if (postAdapter != null && !postAdapter.isEmpty()) {
                        Link lastLink2 = subredditFragment.postAdapter.getLastLink();
                        if (lastLink2 != null) {
                            this.after = lastLink2.name;
                            // For the subreddit named random, compared case-sensitively, the path
                            // switches to the last link's own subreddit. For example, path random
                            // with a last link from pics makes the next page request pics.
                            if (subredditFragment.subredditName.equals("random")) {
                                this.path = lastLink2.subreddit;
                            }
                        }
                    }
                }
                if (this.after == null) {
                    subredditFragment.swipeRefresh.post(new StatusUpdateRunnable(this, 0));
                    return;
                }
                return;
        }
    }
}
