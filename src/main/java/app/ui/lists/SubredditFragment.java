/*
 * Shows one subreddit's posts in a RecyclerView fed from a FeedState ViewModel. C reads the
 * subreddit name, O keeps the root view, D hands that view back on later calls, and z wires the
 * views, the LinkAdapter and a ListObserver of kind 0. z loads through LinkLoadTask only when the
 * ViewModel has no links. L saves the first visible position and that post's name for z to use,
 * and reloadSubreddit, updateLink and removeLink change the adapter and the ViewModel together.
 */
package app.ui.lists;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import adapters.LinkAdapter;
import androidx.fragment.app.s_2;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.callbacks.CallbackDispatcher;
import app.ui.handlers.EventDispatcher;
import app.ui.handlers.MultiActionHandler;

import com.google.android.material.button.MaterialButton;
import com.elneren.nfr.R;
import com.elneren.nfr.apis.reddit.things.Link;
import com.elneren.nfr.widget.CustomScrollBarRecyclerView;

import helpers.DrawableHelper;
import helpers.StringHelper;
import model.Thing;
import recycler.DividerDecoration;
import resources.ResourceCache;
import viewmodels.FeedState;

import java.util.LinkedList;
import java.util.List;

public class SubredditFragment extends s_2 {

    /**
     * Set from the SUBREDDIT argument in C and passed to the LinkAdapter; it is null when the
     * argument is absent.
     */
    public String subredditName;
    public View rootView;

    /**
     * The context given to B, which must implement SubredditCallbacks.
     */
    public SubredditCallbacks callbacks;
    public LinkAdapter postAdapter;
    public SharedPreferences prefs;

    // There is a loading view that is shown when the next page is being loaded
    public View loadNextPageView;

    // View for progress bar
    public ProgressBar progressBar;
    public View emptyView;
    // Title to be shown on the empty view
    public TextView emptyViewTitle;
    // Additional info to be shown on the empty view
    public TextView emptyViewInfo;
    // The same two views and preferences under the names LinkLoadTask reads
    public TextView emptyTitle;
    public TextView emptyInfo;
    public SharedPreferences preferences;
    // Button to open reddit status page
    public MaterialButton redditStatusButton;
    public Button retryButton;

    /**
     * Checked by the retry button before it starts a new LinkLoadTask.
     */
    public boolean isLoading = false;
    public boolean canRetry = false;

    // Swipe to refresh happens when the user swipes down/
    // When this occurs, list needs to be refreshed.
    public SwipeRefreshLayout swipeRefresh;

    public CustomScrollBarRecyclerView recyclerView;
    public LinearLayoutManager layoutManager;

    public FeedState viewModel;

    @Override
    public final void B(Context context) {
        super.B(context);
        try {
            this.callbacks = (SubredditCallbacks) context;
        } catch (ClassCastException exception) {
            throw new ClassCastException(StringHelper.withSuffix(context, new StringBuilder(),
                    " must implement SubredditFragment.Callbacks"));
        }
    }

    // on create is called to create data structures that doesn't depend on the fragment layout and views
    @Override
    public final void C(Bundle savedInstanceState) {
        super.C(savedInstanceState);
        if (getArguments() != null && getArguments().containsKey("SUBREDDIT")) {
            this.subredditName = getArguments().getString("SUBREDDIT");
        }
    }

    @Override
    public final View D(LayoutInflater inflater, ViewGroup container) {
        // The root view kept by O is returned instead of inflating again, so the existing view
        // tree is reused; inflation happens only while rootView is null.
        return rootView == null
                ? inflater.inflate(R.layout.fragment_subreddit, container, false)
                : rootView;
    }

    @Override
    public final void L(Bundle out) {
        if (layoutManager != null) {
            int position = layoutManager.findFirstVisibleItemPosition();
            out.putInt("position", position);

            if (postAdapter != null) {
                Thing thing = null;
                // Saves the name of the post at that position for z to pass to LinkLoadTask.
                // Example: position 4 with 25 items saves the fifth post's name, while position -1
                // or 25 saves nothing.
                if (position >= 0 && position < postAdapter.items.size()) {
                    thing = (Link) postAdapter.items.get(position);
                }

                if (thing != null) {
                    out.putString("last_read_thing", thing.name);
                }
            }
        }
    }

    @Override
    public final void O(View view, Bundle savedInstanceState) {
        this.rootView = view;
    }

    // after layout is done being created, this function will get called so any UI related task
    // needs to be done here.
    @Override
    public final void z(Bundle savedInstanceState) {
        // prefs and preferences hold the same object, as do both pairs of empty view fields, so
        // code reading either name sees the same thing.
        prefs = PreferenceManager.getDefaultSharedPreferences(g());
        preferences = prefs;

        swipeRefresh = rootView.findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setOnRefreshListener(new CallbackDispatcher(14, this));
        swipeRefresh.setColorSchemeResources(R.color.colorPrimary, R.color.colorAccent);

        loadNextPageView = rootView.findViewById(R.id.load_next_page_view);
        progressBar = rootView.findViewById(R.id.progress_bar);
        emptyView = rootView.findViewById(R.id.empty_view);
        emptyViewTitle = rootView.findViewById(R.id.empty_view_title);
        emptyViewInfo = rootView.findViewById(R.id.empty_view_info);
        emptyTitle = emptyViewTitle;
        emptyInfo = emptyViewInfo;

        redditStatusButton = rootView.findViewById(R.id.btn_reddit_status);
        // Action 0 opens the status page and action 1 retries the load.
        redditStatusButton.setOnClickListener(new ButtonClickListener(this, 0));

        retryButton = rootView.findViewById(R.id.btn_retry);
        retryButton.setOnClickListener(new ButtonClickListener(this, 1));

        // Adapted used by recyclerView
        postAdapter = new LinkAdapter(this.subredditName,
                new LinkedList<>(), new MultiActionHandler(19, this));
        postAdapter.setListener(new EventDispatcher(15, this));

        // The earlier recycler view is kept so the comparison below can tell whether the reused
        // root view gave back the same instance.
        CustomScrollBarRecyclerView previousRecyclerView = recyclerView;
        recyclerView = rootView.findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(g());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(postAdapter);

        // add divider decoration
        DividerDecoration dividerDecoration = new DividerDecoration(j());
        Context context = j();
        Object obj = ResourceCache.lock;
        dividerDecoration.setDrawable(DrawableHelper.getDrawable(context, R.drawable.divider_item_10dp));
        // Only a newly looked-up recycler view is given the divider decoration, so a reused root
        // view does not get a second one.
        if (previousRecyclerView != recyclerView) {
            recyclerView.g(dividerDecoration);
        }

        // ViewModelProvider keyed to this fragment returns the same FeedState across re-creation;
        // links is created only the first time it is missing.
        viewModel = (FeedState) new ViewModelProvider(this).get(FeedState.class);
        if (viewModel.links == null) {
            viewModel.links = new MutableLiveData<>();
        }

        MutableLiveData<Object> links = viewModel.links;
        links.observe(t(), new ListObserver(0, this));

        // if we have loaded stuff before, then there is no need to load again
        if (links.getValue() != null && !((List) links.getValue()).isEmpty()) {
            if (savedInstanceState != null && savedInstanceState.containsKey("position")) {
                int position = savedInstanceState.getInt("position");
                if (position > 0) {
                    recyclerView.scrollToPosition(position);
                }
            }
        } else {
            String id;
            if (savedInstanceState != null && savedInstanceState.containsKey("last_read_thing")) {
                id = savedInstanceState.getString("last_read_thing");
                new LinkLoadTask(this, id, 0).execute();
            } else {
                new LinkLoadTask(this, 0).execute();
            }
        }
    }

    /**
     * The first visible position is read before the adapter is set again, and the list is scrolled
     * back to it when it is above 0.
     */
    public final void restoreScrollPosition() {
        if (layoutManager != null) {
            int position = layoutManager.findFirstVisibleItemPosition();
            recyclerView.setAdapter(postAdapter);
            if (position > 0) {
                recyclerView.scrollToPosition(position);
            }
        }
    }

    /**
     * Clears the adapter's items, empties the ViewModel list and then starts a fresh LinkLoadTask.
     * setValue with an empty list sends that list to ListObserver kind 0, which hands it to the
     * adapter before the new links arrive.
     */
    public final void reloadSubreddit() {
        if (postAdapter != null) {
            if (postAdapter.items != null) {
                postAdapter.items.clear();
            }
            postAdapter.d();
        }

        if (viewModel != null) {
            viewModel.links.setValue(new LinkedList<>());
        }

        new LinkLoadTask(this, 0).execute();
    }

    /**
     * Applies the change to both the adapter and the ViewModel, so a list delivered again after
     * re-creation carries the same update; each side is skipped while it is still null.
     */
    public final void updateLink(Link link) {
        if (postAdapter != null) {
            postAdapter.updateLink(link);
        }

        if (viewModel != null) {
            viewModel.updateLink(link);
        }
    }

    /**
     * Removes the link from the adapter and the ViewModel alike, with the same null checks as
     * updateLink.
     */
    public final void removeLink(Link link) {
        if (postAdapter != null) {
            postAdapter.removeLink(link);
        }

        if (viewModel != null) {
            viewModel.removeLink(link);
        }
    }
}
