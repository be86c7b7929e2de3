/*
 * Shows a multireddit's links in a swipe-refreshable list, backed by a FeedState view model and
 * filled page by page by LinkLoadTask. The path comes from the MULTIREDDIT_PATH argument, and the
 * root view is kept and reused when the view is recreated. z wires up the views, adapter and swipe
 * handling, then starts a load unless the view model still holds links. LinkLoadTask reads and
 * writes the public view fields and the loading and endReached flags directly, so z must set those
 * views up before any task runs.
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

import androidx.fragment.app.s_2;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.button.MaterialButton;
import com.elneren.nfr.R;
import com.elneren.nfr.apis.reddit.things.Link;
import com.elneren.nfr.recycler_views.swipe.SwipeTouchHelper;
import com.elneren.nfr.widget.CustomScrollBarRecyclerView;

import java.util.LinkedList;
import java.util.List;

import adapters.LinkAdapter;
import app.callbacks.CallbackDispatcher;
import app.compat.CompatLock;
import app.observers.LiveDataObserver;
import app.security.AppEventHandler;
import app.swipe.SwipeActionCallback;
import app.ui.handlers.MultiActionHandler;
import app.util.DividerDecoration;
import app.util.DrawableUtils;
import viewmodels.FeedState;
import app.util.StringUtils;

public class MultiredditFragment extends s_2 {

    /**
     * The listing path handed to LinkLoadTask. It stays null when the argument is absent.
     */
    public String multiredditPath;
    public CustomScrollBarRecyclerView recyclerView;
    public SharedPreferences preferences;
    public LinearLayoutManager layoutManager;
    public LinkAdapter linkAdapter;

    public SwipeRefreshLayout swipeRefresh;
    public View loadNextPageView;
    public ProgressBar progressBar;
    public View emptyView;
    public TextView emptyTitle;
    public TextView emptyInfo;
    public MaterialButton statusButton;
    public Button retryButton;

    /**
     * Holds the loaded links in items. A view model obtained through ViewModelProvider outlives
     * view recreation, which is what lets z skip a reload.
     */
    public FeedState viewModel;

    /**
     * True from onPreExecute of a LinkLoadTask until its showResults runs.
     */
    public boolean loading = false;
    /**
     * Set by LinkLoadTask when a page comes back empty, fails, or adds nothing.
     */
    public boolean endReached = false;

    /**
     * Set in O and handed back by D, so a recreated view reuses the same inflated hierarchy.
     */
    public View rootView;
    public MultiredditCallbacks callbacks;

    @Override
    public final void B(Context paramContext) {
        super.B(paramContext);

        try {
            // The context must implement MultiredditCallbacks. Otherwise a new ClassCastException
            // is thrown whose message names the context.
            this.callbacks = (MultiredditCallbacks) paramContext;
            return;
        } catch (ClassCastException ex) {
            throw new ClassCastException(StringUtils.concat(paramContext, new StringBuilder(),
                    " must implement MultiredditFragment.Callbacks"));
        }
    }

    @Override
    public final void C(Bundle bundle) {
        super.C(bundle);
        if ((getArguments() != null) && (getArguments().containsKey("MULTIREDDIT_PATH"))) {
            this.multiredditPath = getArguments().getString("MULTIREDDIT_PATH");
        }
    }

    @Override
    public final View D(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup) {
        // Returning the stored rootView instead of inflating again keeps the existing
        // RecyclerView. z relies on that instance check to avoid adding decorations twice.
        View localView = this.rootView;
        if (localView == null) {
            localView = paramLayoutInflater.inflate(R.layout.fragment_multireddit, paramViewGroup, false);
        }
        return localView;
    }

    @Override
    public final void L(Bundle paramBundle) {
        if (this.layoutManager != null) {
            int i = this.layoutManager.findFirstVisibleItemPosition();
            paramBundle.putInt("position", i);
            if (this.linkAdapter != null) {
                Link localThing = null;
                // The position is saved even when it is -1. The link id is saved only for a
                // position inside the adapter's items; for example, position 3 of 10 items saves
                // the fourth link's id.
                if ((i >= 0) && (i < this.linkAdapter.items.size())) {
                    localThing = (Link) this.linkAdapter.items.get(i);
                }
                if (localThing != null) {
                    paramBundle.putString("last_read_thing", localThing.id);
                }
            }
        }
    }

    @Override
    public final void O(View paramView, Bundle paramBundle) {
        this.rootView = paramView;
    }

    public final void restoreScrollPosition() {
        if (this.layoutManager != null) {
            // The first visible position is read before the adapter is set again, then scrolled
            // back to. Positions 0 and -1 need no scroll.
            int i = this.layoutManager.findFirstVisibleItemPosition();
            this.recyclerView.setAdapter(this.linkAdapter);
            if (i > 0) {
                this.recyclerView.scrollToPosition(i);
            }
        }
    }

    /** A link edited, voted on or returned by another screen: refresh its row and the saved list. */
    public final void updateItem(Link link) {
        onLinkChanged(link);
    }

    /** Reload from the first page, as a swipe-to-refresh does (after a new post was submitted). */
    public final void refresh() {
        new AppEventHandler(12, this).onRefresh();
    }

    /**
     * Updates both the adapter row and the view model list so they agree. Either may still be null
     * before z has run.
     */
    public final void onLinkChanged(Link paramThing) {
        if (this.linkAdapter != null) {
            this.linkAdapter.updateLink(paramThing);
        }
        if (this.viewModel != null) {
            this.viewModel.updateLink(paramThing);
        }
    }

    @Override
    public final void z(Bundle paramBundle) {
        this.preferences = PreferenceManager.getDefaultSharedPreferences(g());
        this.swipeRefresh = (SwipeRefreshLayout) this.rootView.findViewById(R.id.swipe_refresh_layout);
        this.swipeRefresh.setOnRefreshListener(new AppEventHandler(12, this));
        this.swipeRefresh.setColorSchemeResources(new int[]{R.color.colorPrimary, R.color.colorAccent});
        this.loadNextPageView = rootView.findViewById(R.id.load_next_page_view);
        this.progressBar = (ProgressBar) this.rootView.findViewById(R.id.progress_bar);
        this.emptyView = this.rootView.findViewById(R.id.empty_view);
        this.emptyTitle = (TextView) this.rootView.findViewById(R.id.empty_view_title);
        this.emptyInfo = (TextView) this.rootView.findViewById(R.id.empty_view_info);
        this.statusButton = (MaterialButton) this.rootView.findViewById(R.id.btn_reddit_status);
        this.statusButton.setOnClickListener(new TaggedClickListener(this, 0));
        this.retryButton = (Button) this.rootView.findViewById(R.id.btn_retry);
        this.retryButton.setOnClickListener(new TaggedClickListener(this, 1));
        // The adapter starts empty; LinkLoadTask adds pages later through the view model.
        LinkedList<Link> localLinkedList = new LinkedList<>();
        CallbackDispatcher dispatcher = new CallbackDispatcher(12, this);
        this.linkAdapter = new LinkAdapter("multireddit", localLinkedList, dispatcher);
        this.linkAdapter.setListener(new MultiActionHandler(17, this));
        CustomScrollBarRecyclerView previousRecyclerView = this.recyclerView;
        this.recyclerView = ((CustomScrollBarRecyclerView) this.rootView.findViewById(R.id.recycler_view));
        g();
        this.layoutManager = new LinearLayoutManager(g());
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.recyclerView.setAdapter(this.linkAdapter);
        DividerDecoration dividerDecoration = new DividerDecoration(j());
        Context context = j();
        // static read kept for class initialization
        Object lock = CompatLock.lock;
        dividerDecoration.setDrawable(DrawableUtils.getDrawable(context, R.drawable.divider_item_10dp));
        // The divider and swipe helper are added only for a new RecyclerView instance. A reused
        // root view gives back the same instance, which already has both.
        if (previousRecyclerView != this.recyclerView) {
            this.recyclerView.g(dividerDecoration);
            new SwipeTouchHelper(new SwipeActionCallback()).attachToRecyclerView(this.recyclerView);
        }
        this.viewModel = (FeedState) new ViewModelProvider(this).get(FeedState.class);
        // The items LiveData is created here when absent, so the observe call and the checks below
        // never meet null.
        if (this.viewModel.items == null) {
            this.viewModel.items = new MutableLiveData<>();
        }
        this.viewModel.items.observe(t(), new LiveDataObserver(28, this));

        // If the view model still holds links, only the saved scroll position is restored and no
        // request is made. Otherwise, a saved last_read_thing starts a 100-link load that scrolls
        // to that link. With neither, a plain 50-link first page is loaded.
        if ((this.viewModel.items.getValue() != null) && (!((List) this.viewModel.items.getValue()).isEmpty())) {
            if ((paramBundle != null) && (paramBundle.containsKey("position"))) {
                int i = paramBundle.getInt("position");
                if (i > 0) {
                    this.recyclerView.scrollToPosition(i);
                }
            }
        } else if ((paramBundle != null) && (paramBundle.containsKey("last_read_thing"))) {
            String fullname = paramBundle.getString("last_read_thing");
            new LinkLoadTask(this, fullname, 0).execute(new Void[0]);
        } else {
            new LinkLoadTask(this, 0).execute(new Void[0]);
        }
    }
}
