/*
 * Shows a profile page's list of things in a RecyclerView backed by a ProfileViewModel. The
 * arguments give the page and account names, O keeps the root view, and z then wires the views,
 * the ThingsAdapter and the LiveData observer. z starts a RedditLoadTask only when the ViewModel
 * holds no items. New lists reach the adapter through ListObserver kind 1, while removeItem and
 * updateItem edit the adapter list and the ViewModel list side by side.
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

import adapters.ThingsAdapter;
import androidx.fragment.app.s_2;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.callbacks.CallbackDispatcher;
import app.reports.RedditLoadTask;
import app.security.AppEventHandler;
import app.ui.handlers.MultiActionHandler;

import com.elneren.nfr.R;
import com.elneren.nfr.recycler_views.swipe.SwipeHelper;

import compat.ClickDispatcher;
import controllers.SwipeController;
import helpers.DrawableHelper;
import helpers.StringHelper;
import model.Thing;
import preferences.PreferenceKeys;
import recycler.DividerDecoration;
import resources.ResourceCache;
import viewmodels.ProfileViewModel;

import java.util.LinkedList;
import java.util.List;

public class ProfilePageFragment extends s_2 {

    /**
     * Read from the PAGE argument in C; it stays null unless both PAGE and ACCOUNT_NAME are
     * present.
     */
    public String pageName;

    public String accountName;

    // root view.
    public View rootView;

    // Adapter for the posts
    public ThingsAdapter postAdapter;
    public SharedPreferences prefs;

    /**
     * The context given to B, which must implement ProfileCallbacks.
     */
    public ProfileCallbacks callbacks;

    // There is a loading view that is shown when the next page is being loaded
    public View loadNextPageView;

    // View for progress bar
    public ProgressBar progressBar;
    public View emptyView;
    public Button retryButton;

    public boolean canRetry = false;
    public boolean isLoading = false;

    // Swipe to refresh happens when the user swipes down/
    // When this occurs, list needs to be refreshed.
    public SwipeRefreshLayout swipeRefresh;

    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;

    public ProfileViewModel viewModel;

    /**
     * Fails at once with a ClassCastException carrying an explanatory message when the context
     * does not implement ProfileCallbacks, rather than at a later callback.
     */
    @Override
    public final void B(Context context) {
        super.B(context);
        try {
            this.callbacks = (ProfileCallbacks) context;
        } catch (ClassCastException exception) {
            throw new ClassCastException(StringHelper.withSuffix(context, new StringBuilder(),
                    " must implement ProfilePageFragment.Callbacks"));
        }
    }

    // on create is called to create data structures that doesn't depend on the fragment layout and views
    @Override
    public final void C(Bundle savedInstanceState) {
        super.C(savedInstanceState);
        // Both keys must be present; if either is missing, neither name is set.
        if (getArguments() != null && getArguments().containsKey("PAGE") && getArguments().containsKey("ACCOUNT_NAME")) {
            this.pageName = getArguments().getString("PAGE");
            this.accountName = getArguments().getString("ACCOUNT_NAME");
        }

        PreferenceManager.getDefaultSharedPreferences(g());
    }

    @Override
    public final View D(LayoutInflater inflater, ViewGroup container) {
        // Passing false returns the inflated layout without attaching it to the container.
        return inflater.inflate(R.layout.fragment_profile_page, container, false);
    }

    @Override
    public final void L(Bundle out) {
        if (layoutManager != null) {
            // findFirstVisibleItemPosition gives -1 when no row is shown; z restores only
            // positions above 0, so -1 and 0 both leave the list at the top.
            out.putInt("position", layoutManager.findFirstVisibleItemPosition());
        }
    }

    @Override
    public final void O(View view, Bundle savedInstanceState) {
        // z looks up every child view through rootView, so this must run before z.
        this.rootView = view;
    }

    // after layout is done being created, this function will get called so any UI related task
    // needs to be done here.
    @Override
    public final void z(Bundle savedInstanceState) {
        prefs = PreferenceKeys.forContext(j());

        swipeRefresh = rootView.findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setOnRefreshListener(new MultiredditPagingListener(this));
        swipeRefresh.setColorSchemeResources(R.color.colorPrimary, R.color.colorAccent);

        loadNextPageView = rootView.findViewById(R.id.load_next_page_view);
        progressBar = rootView.findViewById(R.id.progress_bar);
        emptyView = rootView.findViewById(R.id.empty_view);
        retryButton = rootView.findViewById(R.id.btn_retry);
        retryButton.setOnClickListener(new ClickDispatcher(15, this));

        // Adapted used by recyclerView
        postAdapter = new ThingsAdapter(g(), new LinkedList<Thing>(), new AppEventHandler(13, this),
                new CallbackDispatcher(13, this),
                new MultiActionHandler(18, this));
        postAdapter.linkListener = new MultiredditPagingListener(this);

        recyclerView = rootView.findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(g());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(postAdapter);

        // add divider decoration
        DividerDecoration dividerDecoration = new DividerDecoration(j());
        Context context = j();
        Object obj = ResourceCache.lock;
        dividerDecoration.setDrawable(DrawableHelper.getDrawable(context, R.drawable.divider_item_background_10dp));
        recyclerView.addItemDecoration(dividerDecoration);
        SwipeController controller = new SwipeController();
        new SwipeHelper(controller).attach(recyclerView);

        // ViewModelProvider keyed to this fragment returns the same ProfileViewModel across
        // re-creation, so an earlier list survives; links is created only the first time it is
        // missing.
        viewModel = (ProfileViewModel) new ViewModelProvider(this).get(ProfileViewModel.class);
        if (viewModel.links == null) {
            viewModel.links = new MutableLiveData<>();
        }

        MutableLiveData<Object> links = viewModel.links;

        // Kind 1 routes each delivered list to the ThingsAdapter diff path of ListObserver.
        links.observe(t(), new ListObserver(1, this));

        // Loads only when the ViewModel has no list or an empty one; a cached list is delivered by
        // the observer instead of being fetched again.
        if (links.getValue() == null || ((List) links.getValue()).isEmpty()) {
            new RedditLoadTask(this).execute();
        }

        // The scroll is restored only when L saved a position above 0.
        if (savedInstanceState != null && savedInstanceState.containsKey("position")) {
            int position = savedInstanceState.getInt("position");
            if (position > 0) {
                recyclerView.scrollToPosition(position);
            }
        }
    }

    /**
     * Removes the first thing equal to the given one from both lists, and further equal entries
     * are kept. Example: with the adapter holding [A, B, C], removing B deletes index 1 and
     * notifies one row removed at 1, so C moves up to index 1.
     */
    public final void removeItem(Thing thing) {
        // Remove item from RecyclerView adapter
        if (postAdapter != null) {
            List<Thing> things = postAdapter.things;
            if (things != null) {
                for (int i = 0; i < things.size(); i++) {
                    if (things.get(i).equals(thing)) {
                        things.remove(i);
                        postAdapter.notifyItemRangeRemoved(i, 1);
                        break;
                    }
                }
            }
        }

        // Remove item from ViewModel
        if (viewModel != null) {
            // The ViewModel list is edited in place without setValue, so no observer is told; the
            // change shows only when that list is next delivered.
            List<Thing> things = (List<Thing>) viewModel.links.getValue();
            if (things != null) {
                for (int i = 0; i < things.size(); i++) {
                    if (things.get(i).equals(thing)) {
                        things.remove(i);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Replaces the matching thing in both lists, and the ViewModel entry is swapped by remove then
     * add at the same index so that its position is kept. This relies on equals matching the
     * updated thing to its older copy; with no match, the ViewModel is left unchanged.
     */
    public final void updateItem(Thing thing) {
        // Update item in RecyclerView adapter
        if (postAdapter != null) {
            postAdapter.updateThing(thing);
        }

        // Update item in ViewModel
        if (viewModel != null) {
            List<Thing> things = (List<Thing>) viewModel.links.getValue();
            if (things != null) {
                for (int i = 0; i < things.size(); i++) {
                    if (things.get(i).equals(thing)) {
                        things.remove(i);
                        things.add(i, thing);
                        break;
                    }
                }
            }
        }
    }
}
