/*
 * Runs a list-related call on a background thread and, in the search mode, applies the result to a
 * SubredditSearchFragment on the main thread. context holds either the SessionManager or the
 * fragment and is cast according to mode, so mode and context type must match. In search mode, API
 * errors become toast runnables posted to the UI thread with a null result, and onPostExecute
 * filters, diffs and shows the list.
 */
package app.network;

import android.os.AsyncTask;

import com.google.android.gms.internal.measurement.h3_2;
import com.elneren.nfr.R;
import com.elneren.nfr.apis.reddit.things.Subreddit;

import adapters.ItemDiffCallback;
import adapters.SubredditAdapter;

import app.ui.RequestErrorToastRunnable;
import app.ui.SubredditSearchFragment;
import app.ui.lists.ErrorToastRunnable;

import app.errors.ApiException;
import app.errors.ApiUnavailableException;
import app.errors.BadRequestException;
import app.errors.TokenException;

import androidx.recyclerview.widget.DiffUtil;

import java.util.Iterator;
import java.util.List;

/**
 * Mode 0 (session constructor) runs RedditApi.blockUser. Mode 1 (fragment constructors)
 * searches subreddits and updates the fragment's list.
 */
public final class FetchListTask extends AsyncTask {
    public final String query;
    public final String sort;
    public final Object context;
    public final boolean doApply;
    public int mode;

    public FetchListTask(SessionManager context, String query, String sort) {
        this.mode = 0;
        this.context = context;
        this.query = query;
        this.sort = sort;
        // doApply is true for this constructor, so mode 0 calls blockUser whenever the task runs.
        this.doApply = true;
    }

    public FetchListTask(SubredditSearchFragment context, String query) {
        this(context, query, 0);
    }

    public FetchListTask(SubredditSearchFragment context, String query, int mode) {
        // The int argument is not stored: both fragment constructors give mode 1, a null sort and
        // doApply false.
        this.mode = 1;
        this.context = context;
        this.query = query;
        this.sort = null;
        this.doApply = false;
    }

    @Override
    public final Object doInBackground(Object[] params) {
        switch (mode) {
            case 0: {
                Void[] voids = (Void[]) params;
                try {
                    if (doApply) {
                        RedditApi.blockUser(query, sort);
                    }
                } catch (Exception e) {
                    return false;
                }
                // The result is false when the action fails, true otherwise.
                return true;
            }
            default: {
                Void[] voids = (Void[]) params;
                SubredditSearchFragment fragment = (SubredditSearchFragment) context;
                // Returns null without searching when fragment.u() is false or the task was
                // cancelled.
                if (!fragment.u() || isCancelled()) {
                    return null;
                }
                List<Subreddit> subreddits = null;
                try {
                    subreddits = RedditApi.searchSubreddits(query, sort);
                } catch (ApiException error) {
                    try {
                        // Each handled ApiException subclass posts its own runnable through
                        // runOnUiThread on fragment.g(), skipped when that returns null. Other
                        // ApiException types show nothing, exceptions while posting are ignored,
                        // and the result is null either way.
                        if (error instanceof TokenException) {
                            if (fragment.g() != null) {
                                fragment.g().runOnUiThread(new RequestErrorToastRunnable(this, 0));
                            }
                        } else if (error instanceof ApiUnavailableException) {
                            if (fragment.g() != null) {
                                fragment.g().runOnUiThread(new RequestErrorToastRunnable(this, 1));
                            }
                        } else if (error instanceof BadRequestException) {
                            if (fragment.g() != null) {
                                fragment.g().runOnUiThread(new ErrorToastRunnable(this, 3, error));
                            }
                        }
                    } catch (Exception e) {
                    }
                    return null;
                }
                return subreddits != null ? subreddits : null;
            }
        }
    }

    @Override
    public final void onPostExecute(Object result) {
        switch (mode) {
            case 0:
                super.onPostExecute(result);
                return;
            case 1:
                List<Subreddit> subreddits = (List<Subreddit>) result;
                SubredditSearchFragment fragment = (SubredditSearchFragment) context;
                if (!fragment.u()) {
                    return;
                }
                // A null or empty result only switches the end icon to the more icon. The
                // adult-content filter runs after this check, so a list made only of over18
                // entries still takes this branch and ends up as an empty list in the adapter.
                if (subreddits != null && subreddits.size() > 0) {
                    fragment.searchLayout.setEndIconDrawable(R.drawable.ic_close_24dp);

                    if (!fragment.prefs.getBoolean("adult_content", false)) {
                        // Removing through the iterator avoids ConcurrentModificationException. It
                        // changes the list returned by the search in place.
                        Iterator<Subreddit> iterator = subreddits.iterator();
                        while (iterator.hasNext()) {
                            if (iterator.next().over18) {
                                iterator.remove();
                            }
                        }
                    }
                    SubredditAdapter adapter = fragment.searchAdapter;
                    List items = adapter.subreddits;
                    if (items != null) {
                        // The diff is computed while items still holds the old rows; clearing
                        // first would diff against an empty list. items is the adapter's own list,
                        // so clear and addAll replace its data before dispatchUpdatesTo sends the
                        // matching change events.
                        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new ItemDiffCallback(items, subreddits, 1));
                        items.clear();
                        items.addAll(subreddits);
                        diffResult.dispatchUpdatesTo(adapter);
                    }

                    // Swaps in the search adapter only when the subreddit adapter is showing, then
                    // scrolls to the top.
                    if (fragment.recyclerView.getAdapter() == fragment.subredditAdapter) {
                        fragment.recyclerView.setAdapter(fragment.searchAdapter);
                    }
                    fragment.recyclerView.scrollToPosition(0);
                } else {
                    fragment.searchLayout.setEndIconDrawable(R.drawable.ic_more_vert_24dp);
                }
                return;
            default:
                super.onPostExecute(result);
                return;
        }
    }

    @Override
    public final void onPreExecute() {
        switch (mode) {
            case 0:
                super.onPreExecute();
                // Mode 0 is cancelled when the session has no user, so blockUser does not run.
                // Other modes start unconditionally.
                if (!((SessionManager) context).isLoggedIn()) {
                    cancel(true);
                }
                return;
            default:
                super.onPreExecute();
                return;
        }
    }
}
