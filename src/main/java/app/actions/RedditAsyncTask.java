/*
 * Runs one of four background jobs, chosen by the mode set in the constructor: a paged link search
 * for the search screen (mode 0), a subscribe or unsubscribe request (mode 1), fetching an account
 * and saving its icon (mode 2), and a subreddit search for the subreddit picker (mode 3). Each
 * AsyncTask callback switches on the same mode. onPreExecute prepares the screen or cancels.
 * doInBackground calls the API, directly or through loadItems. onPostExecute stores or shows the
 * result, the lists going through showItems. The target, argument and extra fields change meaning
 * with the mode.
 */
package app.actions;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Pair;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.recyclerview.widget.DiffUtil;
import com.google.android.gms.internal.measurement.h3_2;
import com.elneren.nfr.R;
import com.elneren.nfr.activities.SearchActivity;
import com.elneren.nfr.apis.reddit.things.Account;
import com.elneren.nfr.apis.reddit.things.Link;
import com.elneren.nfr.apis.reddit.things.Subreddit;

import adapters.ItemDiffCallback;
import adapters.SubredditAdapter;
import app.network.RedditApi;
import app.network.SessionManager;
import app.ui.ErrorToastRunnable;
import app.ui.SelectSubredditFragment;
import app.util.FilterUtils;
import app.errors.ApiException;
import app.errors.ApiUnavailableException;
import app.errors.BadRequestException;
import app.errors.TokenException;
import model.Thing;
import util.NetworkUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class RedditAsyncTask extends AsyncTask {

    /**
     * Mode 0: the search activity; mode 1: the subreddit name; mode 2: the session manager; mode
     * 3: the picker fragment.
     */
    @Nullable
    public final Object target;
    /**
     * Mode 1: the referring page; mode 2: a context. In mode 0 it holds the name of the last
     * loaded link and serves as the paging cursor, where null means a first-page search. It is not
     * final because onPreExecute fills it in mode 0.
     */
    @Nullable
    public Object extra;
    /**
     * Mode 1: the subscribe action; mode 2: the username; mode 3: the search text; mode 0: null.
     */
    @Nullable
    public final String argument;
    public int mode;

    // USED TO SUBSCRIBE/UNSUBSCRIBE FROM A SUBREDDIT
    public RedditAsyncTask(@NonNull String action, @NonNull String subreddit, @NonNull String referringPage) {
        mode = 1;
        this.argument = action;
        this.target = subreddit;
        this.extra = referringPage;
    }

    // GET THE ACCOUNT AND STORE ITS ICON
    public RedditAsyncTask(@NonNull SessionManager sessionManager, @NonNull Context context, @NonNull String username) {
        mode = 2;
        this.argument = username;
        this.target = sessionManager;
        this.extra = context;
    }

    // SearchActivity AsyncTask
    public RedditAsyncTask(SearchActivity activity, int unused) {
        // The int parameter is ignored; both search constructors build the same task.
        this(activity);
    }

    // SearchActivity AsyncTask
    public RedditAsyncTask(SearchActivity activity) {
        mode = 0;
        target = activity;
        argument = null;
        extra = null;
    }

    // SelectSubredditFragment AsyncTask
    public RedditAsyncTask(SelectSubredditFragment fragment, @Nullable String name) {
        // Delegates with a placeholder int; both picker constructors build the same task.
        this(fragment, name, 0);
    }

    // SelectSubredditFragment AsyncTask
    public RedditAsyncTask(SelectSubredditFragment fragment, @Nullable String name, int unused) {
        mode = 3;
        target = fragment;
        argument = name;
        extra = null;
    }

    @Override
    public final Object doInBackground(Object[] params) {
        switch (mode) {
            case 0:
                return loadItems();
            case 1:
                // A logged-out user gets no request and a null result.
                if (!SessionManager.getInstance().isLoggedIn()) {
                    return null;
                }
                try {
                    ArrayList<Pair<String, String>> parameters = new ArrayList<>();
                    parameters.add(new Pair<>("action", argument));
                    parameters.add(new Pair<>("sr", (String) target));
                    parameters.add(new Pair<>("r", (String) extra));
                    parameters.add(new Pair<>("api_type", "json"));
                    // Any failure, network errors included, yields null, and onPostExecute does
                    // nothing in this mode anyway.
                    return RedditApi.postJson("/api/subscribe", 0, parameters);
                } catch (Exception ignored) {
                    return null;
                }

            case 2:
                Object account = null;
                try {
                    // A failed fetch is only logged; the null result makes onPostExecute skip
                    // storing anything.
                    account = RedditApi.getAccount(argument);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return account;
            default:
                return loadItems();
        }
    }

    @Override
    public final void onPostExecute(Object o) {
        switch (mode) {
            case 0:
                showItems((List) o);
                return;
            case 1:
                // nothing to do after a subscription change
                return;

            case 2:
                // remember the account and store its icon in the preferences
                Account account = (Account) o;
                if (account != null) {
                    ((SessionManager) target).account = account;
                    // Prefers the avatar image and falls back to the icon image when the avatar
                    // URL is empty; length() needs snoovatarImage to be non-null.
                    String icon = account.snoovatarImage.length() == 0 ? account.iconImage : account.snoovatarImage;
                    // Mode 0 is MODE_PRIVATE. commit writes synchronously, so the icon is saved
                    // before this returns. Example: an account named foo stores its icon under the
                    // key foo_icon.
                    SharedPreferences.Editor editor = ((Context) extra).getSharedPreferences("com.elneren.nfr_preferences", 0).edit();
                    editor.putString(account.name.concat("_icon"), icon);
                    editor.commit();
                    // An account with unread mail is named for the notice on the comments screen.
                    if (account.hasMail) {
                        FilterUtils.setRedditMailFlag((Context) extra, account.name);
                    }
                }
                return;

            default:
                showItems((List) o);
                return;
        }
    }

    @Override
    public final void onPreExecute() {
        switch (mode) {
            case 0:
                super.onPreExecute();
                final SearchActivity s = (SearchActivity) target;
                // isLoading is cleared only at the end of showItems.
                s.isLoading = true;
                s.loadNextPageView.setVisibility(View.VISIBLE);
                s.retryButton.setVisibility(View.GONE);
                s.progressBar.setVisibility(View.VISIBLE);
                // continue after the last loaded item, if there is one
                if (s.adapter != null && !s.adapter.isEmpty()) {
                    Thing link = s.adapter.getLastLink();
                    if (link != null) {
                        extra = link.name;
                    }
                }
                // Only a first-page load posts the runnable, and it is queued on the swipe
                // layout's message queue rather than run inline. Example: with loaded links, extra
                // has just become the last link's name, so this is skipped.
                if (((String) extra) == null) {
                    s.swipeRefresh.post(new SearchRefreshRunnable(this, 0));
                }
                return;

            case 3:
                super.onPreExecute();
                return;

            case 1:
                // Cancelling here means AsyncTask calls onCancelled instead of onPostExecute, so
                // nothing runs for a logged-out user.
                if (!SessionManager.getInstance().isLoggedIn()) {
                    cancel(true);
                    return;
                }
                return;

            default:
                super.onPreExecute();
                return;
        }
    }

    /**
     * Runs on the worker thread for modes 0 and 3 and returns the list that showItems will
     * display. After an API error, mode 0 returns an empty list and mode 3 returns null.
     */
    public final LinkedList loadItems() {
        switch (mode) {
            case 0:
                LinkedList<Link> searchResults = new LinkedList<>();
                SearchActivity sa = (SearchActivity) target;
                try {
                    // The two search options become the second and third search arguments; extra
                    // is the paging cursor prepared in onPreExecute.
                    String[] query = NetworkUtils.getSearchOptions(sa);
                    List links = RedditApi.searchLinks(sa.query, query[0], query[1], (String) extra);
                    // A null response is passed on as null, and showItems treats it like an empty
                    // page.
                    if (links == null) {
                        return null;
                    }
                    // Filtering builds a new list and leaves the API's list alone. Example: five
                    // results with two marked over 18 give three when adult content is off, which
                    // is also the default when the preference is unset.
                    if (sa.prefs.getBoolean("adult_content", false) == false) {
                        // THE SETTINGS ARE NOT TO LOAD ADULT CONTENT, SKIP ALL NSFW LINKS
                        Iterator<Link> itr = links.iterator();
                        while (itr.hasNext()) {
                            Link link = itr.next();
                            if (!link.over18) {
                                searchResults.add(link);
                            }
                        }
                    } else {
                        searchResults.addAll(links);
                    }
                } catch (ApiException e) {
                    // This runs on the background thread, so the error toast is posted to the UI
                    // thread. Any exception raised while showing it is swallowed there.
                    sa.runOnUiThread(() -> {
                        try {
                            if (e instanceof TokenException) {
                                Toast.makeText(sa, sa.getString(R.string.token_exception), Toast.LENGTH_LONG).show();
                            } else if (e instanceof ApiUnavailableException) {
                                if (SessionManager.getInstance().isLoggedIn()) {
                                    Toast.makeText(sa, sa.getString(R.string.too_many_requests_exception_logged_in), Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(sa, sa.getString(R.string.too_many_requests_exception_logged_out), Toast.LENGTH_LONG).show();
                                }
                            } else if (e instanceof BadRequestException) {
                                String exceptionMessage = e.getMessage() == null ? "" : e.getMessage();
                                Toast.makeText(sa, sa.getString(R.string.bad_request, exceptionMessage), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception ignored2) {
                        }
                    });
                }
                // After an API error this is still the empty list, so showItems offers retry
                // instead of doing nothing.
                return searchResults;
            default:
                final SelectSubredditFragment f = (SelectSubredditFragment) target;
                // Returns null without a request when f.isAdded() is false or the task has been
                // cancelled.
                if (!f.isAdded() || isCancelled()) {
                    return null;
                }

                LinkedList<Subreddit> searchHistory = null;
                try {
                    // extra is the second argument; both picker constructors leave it null.
                    searchHistory = RedditApi.searchSubreddits(argument, (String) extra);
                } catch (ApiException e) {
                    try {
                        if (e instanceof TokenException) {
                            // Toasts are posted through runOnUiThread because this code runs on a
                            // worker thread. They are skipped when f.getActivity() is null.
                            if (f.getActivity() != null) {
                                f.getActivity().runOnUiThread(new ErrorToastRunnable(this, 0));
                            }
                        } else if (e instanceof ApiUnavailableException) {
                            if (f.getActivity() != null) {
                                f.getActivity().runOnUiThread(new ErrorToastRunnable(this, 1));
                            }
                        } else if (e instanceof BadRequestException) {
                            if (f.getActivity() != null) {
                                // The bad-request toast uses a different ErrorToastRunnable class,
                                // one that receives the exception.
                                f.getActivity().runOnUiThread(new app.ui.lists.ErrorToastRunnable(this, 4, e));
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
                return searchHistory == null ? null : searchHistory;
        }
    }

    /**
     * Runs on the UI thread from onPostExecute. Mode 0 appends a page of links to the search
     * screen, and other modes replace the picker's subreddit list. A null list counts as an empty
     * one in both.
     */
    public final void showItems(@Nullable List links) {
        switch (mode) {
            case 0:
                SearchActivity searchActivity = (SearchActivity) target;
                // Only a first-page load posts SearchRefreshRunnable mode 1, and only while
                // swipeRefresh is refreshing.
                if (((String) extra) == null && searchActivity.swipeRefresh.isRefreshing()) {
                    searchActivity.swipeRefresh.post(new SearchRefreshRunnable(this, 1));
                }
                // Hidden whatever the outcome, before the result is inspected.
                searchActivity.progressBar.setVisibility(View.GONE);
                if (links != null && links.size() > 0) {
                    if (searchActivity.viewModel.appendItems(links)) {
                        searchActivity.loadNextPageView.setVisibility(View.GONE);
                        if (searchActivity.emptyView.getVisibility() == View.VISIBLE) {
                            searchActivity.emptyView.setVisibility(View.GONE);
                        }
                    } else {
                        // When appendItems refuses the page, canRetry is set and retry is
                        // shown, so the user can request the page again.
                        searchActivity.canRetry = true;
                        searchActivity.retryButton.setVisibility(View.VISIBLE);
                    }

                } else {
                    // The empty view appears only for a first page with no results. Example: a
                    // query with no matches shows both the empty view and retry, while an empty
                    // later page shows only retry.
                    if (((String) extra) == null) {
                        searchActivity.emptyView.setVisibility(View.VISIBLE);
                    }
                    searchActivity.canRetry = true;
                    searchActivity.retryButton.setVisibility(View.VISIBLE);
                }
                // Cleared last, after all view updates, on the success path and the failure path
                // alike.
                searchActivity.isLoading = false;
                break;

            default:
                SelectSubredditFragment f = (SelectSubredditFragment) target;
                // The fragment may have been detached while the request ran, and its views are
                // then left untouched.
                if (!f.isAdded()) {
                    return;
                }
                if (links != null && links.size() > 0) {
                    f.searchLayout.setEndIconDrawable(R.drawable.ic_close_24dp);

                    // Filters in place with the iterator's remove, so links itself shrinks before
                    // it is copied into the adapter. This needs a list that supports removal,
                    // which the LinkedList from loadItems does.
                    if (f.preferences.getBoolean("adult_content", false) == false) {
                        // THE SETTINGS ARE NOT TO LOAD ADULT CONTENT, REMOVE ALL NSFW SUBREDDITS
                        Iterator<Subreddit> itr = links.iterator();
                        while (itr.hasNext()) {
                            Subreddit link = itr.next();
                            if (link.over18) {
                                itr.remove();
                            }
                        }
                    }

                    SubredditAdapter adapter = f.recentSearchAdapter;

                    List searchHistory = adapter.subreddits;
                    if (searchHistory != null) {
                        // The diff must be computed before the clear below, because it compares
                        // the adapter's current list with the new one. Dispatching it afterwards
                        // updates only the changed rows.
                        final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new ItemDiffCallback(adapter.subreddits, links, 1));
                        adapter.subreddits.clear();
                        adapter.subreddits.addAll(links);
                        diffResult.dispatchUpdatesTo(adapter);
                    }

                    // The picker switches from subscriptions to search results only when
                    // subscriptions are showing, and scrolling to row 0 brings the first result
                    // into view.
                    if (f.recyclerView.getAdapter() == f.subscriptionsAdapter) {
                        f.recyclerView.setAdapter(f.recentSearchAdapter);
                    }
                    f.recyclerView.scrollToPosition(0);
                } else {
                    // With no results the end icon is removed and the current list is left as it
                    // was.
                    f.searchLayout.setEndIconDrawable(null);
                }
                break;
        }
    }
}
