/*
 * Runs a search for the query passed in "SEARCH_QUERY" and shows the result posts in a
 * pull-to-refresh list with swipe handling. Results are held in FeedState's links LiveData, which
 * outlives configuration changes. MainPostsObserver observes links, and a new RedditAsyncTask is
 * started whenever that list is empty at creation or a reload is asked for. Post actions from the
 * list come back through the PostActionListener methods, which update both the adapter and the
 * view model so the two stay in step. The query and the first visible position are saved across
 * recreation.
 */
package com.elneren.nfr.activities;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.actions.RedditAsyncTask;
import app.actions.SearchClickListener;
import app.ui.PostActionListener;
import app.ui.SearchMenuCallbacks;
import app.ui.SidebarFragment;
import app.ui.dialogs.ReportThingDialogFragment;
import app.ui.handlers.EventDispatcher;
import app.ui.handlers.MultiActionHandler;

import adapters.LinkAdapter;

import cards.CardCallback;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.elneren.nfr.R;
import com.elneren.nfr.apis.reddit.things.Link;
import com.elneren.nfr.recycler_views.swipe.SwipeTouchHelper;

import androidx.core.content.ContextCompat;

import base.BaseActivity;

import util.SnackbarHelper;

import observers.MainPostsObserver;

import preferences.PreferenceKeys;

import android.preference.PreferenceManager;

import androidx.recyclerview.widget.DividerItemDecoration;

import refresh.SearchSwipeRefreshListener;

import java.util.LinkedList;
import java.util.List;

import viewmodels.FeedState;

import util.NetworkUtils;


public class SearchActivity extends BaseActivity
        implements
        PostActionListener,
        SearchMenuCallbacks {
    /**
     * After onCreate's check passes, this is non-null and not empty.
     */
    public String query;

    public ProgressBar progressBar;
    public View rootView;
    public Button retryButton;
    public TextView queryView;
    public TextView sortOrderView;
    public TextView sortTimespanView;
    /** The same two labels under the names the sort menu handler writes. */
    public TextView sortLabel;
    public TextView timeLabel;

    public boolean isLoading = false;
    public boolean canRetry = false;

    /**
     * Scoped to this activity by ViewModelProvider, so it keeps its links across rotation.
     */
    public FeedState viewModel;
    public SharedPreferences prefs;
    public FloatingActionButton fab;

    @Override
    public final void openSubreddit(String subreddit) {
        // Passes the subreddit name to SubredditActivity under the "SUBREDDIT" extra.
        Intent intent = new Intent(this, SubredditActivity.class);
        intent.putExtra("SUBREDDIT", (subreddit));
        this.startActivity(intent);
    }

    @Override
    public final void reportPost(Link submission) {
        // The dialog receives only submission.name, not the whole Link.
        ReportThingDialogFragment dialog = ReportThingDialogFragment.newInstance(submission.name);
        dialog.show(getSupportFragmentManager(), "report_thing_dialog_fragment");
    }

    @Override
    public final void onPostSaved(Link link) {
        updatePost(link);
    }

    @Override
    public final void onLinkClicked(Link link) {

    }

    @Override
    public final void onPostVoted(Link link) {
        updatePost(link);
    }

    @Override
    public final void onPostUnsaved(Link link) {
        updatePost(link);
    }

    /**
     * The change is applied to both the adapter and the view model so the list and the cached
     * results agree. Either can be null when onCreate finished early, which is why each is
     * checked.
     */
    public final void updatePost(Link link) {
        if (this.adapter != null) {
            this.adapter.updateLink(link);
        }

        if (this.viewModel != null) {
            this.viewModel.updateLink(link);
        }
    }

    @Override
    public final void removePost(Link link) {
        // Removes the link from both the list and the cached results, so it does not return on
        // recreation.
        if (this.adapter != null) {
            this.adapter.removeLink(link);
        }

        if (this.viewModel != null) {
            this.viewModel.removeLink(link);
        }
    }

    @Override
    public final void openSidebar(String subreddit) {
        SidebarFragment dialog = SidebarFragment.newInstance(subreddit);
        dialog.show(getSupportFragmentManager(), "sidebar_fragment");
    }

    @Override
    public final void showLoginRequired() {
        SnackbarHelper.make(rootView, R.string.requires_login, -1).show();
    }

    @Override
    public final void copyLink(String link) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Link", link);
        clipboard.setPrimaryClip(clip);
        SnackbarHelper.make(rootView, getString(R.string.copied_to_clipboard_link), 0).show();
    }

    /** An unhidden link stays in the results; only its item is refreshed. */
    @Override
    public final void onPostUnhidden(Link link) {
        updatePost(link);
    }

    public LinkAdapter adapter;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;

    public View loadNextPageView;
    public View emptyView;
    public SwipeRefreshLayout swipeRefresh;

    /** Reload after a sort or time-span change in the sort menu. */
    public final void reloadResults() {
        reloadPosts();
    }

    /**
     * The adapter is cleared and notified first so stale results disappear at once. links is then
     * set to an empty list before a new task starts.
     */
    public final void reloadPosts() {
        if (this.adapter != null) {
            if (this.adapter.items != null) {
                this.adapter.items.clear();
            }
            this.adapter.notifyDataSetChanged();
        }

        if (this.viewModel != null) {
            this.viewModel.links.setValue(new LinkedList<>());
        }

        // A new task is built each time because an AsyncTask instance can only be executed once.
        RedditAsyncTask searchTask = new RedditAsyncTask(this, 0);
        searchTask.execute();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        Intent mIntent = getIntent();
        Bundle extras = mIntent.getExtras();
        if (extras != null && extras.containsKey("SEARCH_QUERY")) {
            query = extras.getString("SEARCH_QUERY");
        }
        // Restore the query saved before a configuration change
        if (savedInstanceState != null && savedInstanceState.containsKey("search_query")) {
            // A saved query takes priority over the intent's, so recreation keeps the query that
            // was last shown.
            query = savedInstanceState.getString("search_query");
        }

        // A null or empty query ends setup here, so no search is sent.
        if (query == null || query.equals("")) {
            Toast.makeText(this, R.string.no_search_query, Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        // Opens the same file as the default shared preferences, in private mode.
        prefs = this.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(this), Context.MODE_PRIVATE);

        rootView = findViewById(R.id.root_view);
        fab = findViewById(R.id.fab);
        fab.setOnClickListener(new SearchClickListener(this, 0));

        ImageButton menuOverflow = findViewById(R.id.btn_overflow);
        menuOverflow.setOnClickListener(new SearchClickListener(this, 1));

        queryView = findViewById(R.id.search_query);
        sortOrderView = findViewById(R.id.search_sort_order);
        sortTimespanView = findViewById(R.id.search_sort_timespan);
        // Both pairs of names refer to the same two views, so text set through either pair shows
        // in the same place.
        sortLabel = sortOrderView;
        timeLabel = sortTimespanView;
        queryView.setText(query);

        // sort[0] is the order label and sort[1] the time-span label.
        String[] sort = NetworkUtils.getSortLabels(this);
        sortOrderView.setText(sort[0]);
        sortTimespanView.setText(sort[1]);

        swipeRefresh = rootView.findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setOnRefreshListener(new SearchSwipeRefreshListener(6, this));
        swipeRefresh.setColorSchemeResources(R.color.colorPrimary, R.color.colorAccent);

        loadNextPageView = rootView.findViewById(R.id.load_next_page_view);
        progressBar = rootView.findViewById(R.id.progress_bar);
        emptyView = rootView.findViewById(R.id.empty_view);
        retryButton = rootView.findViewById(R.id.btn_retry);
        retryButton.setOnClickListener(new SearchClickListener(this, 2));

        // The adapter starts with an empty list and is filled later from the view model.
        adapter = new LinkAdapter(null, new LinkedList<>(), new MultiActionHandler(11, this));
        adapter.setListener(new EventDispatcher(11, this));
        recyclerView = rootView.findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.divider_item_10dp);

        dividerItemDecoration.setDrawable(drawable);
        recyclerView.addItemDecoration(dividerItemDecoration);
        CardCallback callback = new CardCallback();
        SwipeTouchHelper mItemTouchHelper = new SwipeTouchHelper(callback);
        mItemTouchHelper.attachTo(recyclerView);

        viewModel = (FeedState) new ViewModelProvider(this).get(FeedState.class);
        // links is created here only on the first creation. After a rotation the same instance is
        // kept.
        if (viewModel.links == null) {
            viewModel.links = new MutableLiveData<>();
        }

        viewModel.links.observe(this, new MainPostsObserver(26, this));

        // A search runs only when there are no cached results. Otherwise the list is restored and
        // the saved scroll position is applied. Position 0 is skipped because a new list already
        // starts at the top.
        if (viewModel.links.getValue() == null || ((List) viewModel.links.getValue()).isEmpty()) {
            RedditAsyncTask searchTask = new RedditAsyncTask(this, 0);
            searchTask.execute();
        } else {
            if (savedInstanceState != null && savedInstanceState.containsKey("position")) {
                int position = savedInstanceState.getInt("position");
                if (position>0) {
                    recyclerView.scrollToPosition(position);
                }
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The edited Link comes back under "LINK" and replaces the matching item.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                Link p = (Link) extras.getParcelable("LINK");
                if (p != null) {
                    updatePost(p);
                }
            }
        }
        // super runs for every request code, including the ones not handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        if (layoutManager != null) {
            // findFirstVisibleItemPosition returns -1 for an empty list. The position > 0 check in
            // onCreate then ignores it.
            outState.putInt("position", layoutManager.findFirstVisibleItemPosition());
        }
        if (query != null) {
            outState.putString("search_query", query);
        }
        super.onSaveInstanceState(outState);
    }
}
