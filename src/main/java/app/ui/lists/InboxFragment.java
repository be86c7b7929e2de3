/*
 * Shows the inbox page named by the PAGE argument in a RecyclerView with a ThingsAdapter, a
 * divider and swipe handling. z wires swipe-to-refresh and the adapter's linkListener to
 * InboxListener instances, builds the list and observes the ProfileViewModel's items LiveData. A
 * RedditLoadTask starts only when that LiveData holds no value or an empty list, so items already
 * loaded in the view model are reused when the view is recreated. loading and canRetry are shared
 * with InboxListener, which gates load-more on them.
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

import androidx.fragment.app.s_2;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elneren.nfr.R;
import com.elneren.nfr.recycler_views.swipe.SwipeHelper;

import adapters.ThingsAdapter;

import app.callbacks.CallbackDispatcher;
import base.AccessibilityDialogHolder;
import app.observers.LiveDataObserver;
import preferences.PreferenceKeys;
import app.recycler.DividerDecoration;
import app.reports.RedditLoadTask;
import app.security.AppEventHandler;
import app.swipe.SwipeCallback;
import app.ui.handlers.MultiActionHandler;
import app.util.Strings;
import viewmodels.ProfileViewModel;

import java.util.LinkedList;
import java.util.List;

/**
 * Fragment showing the user's inbox, loaded asynchronously through RedditLoadTask.
 */
public class InboxFragment extends s_2
{
    /**
     * Assigned in z from PreferenceKeys, not in C.
     */
    public SharedPreferences preferences;

    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;

    public InboxFragmentCallbacks callbacks;

    public View emptyView;
    public View loadNextPageView;
    public ProgressBar progressBar;
    public Button retryButton;

    /**
     * Null unless the PAGE argument is present.
     */
    public String page;

    public ThingsAdapter adapter;
    public ProfileViewModel viewModel;
    public SwipeRefreshLayout swipeRefresh;
    public View rootView;

    /**
     * InboxListener resets both to false on refresh and starts a load-more only while both are
     * false; no code in this class sets them true.
     */
    public boolean loading = false;
    public boolean canRetry = false;

    @Override
    public final void B(Context context)
    {
        super.B(context);
        try
        {
            // The context must implement InboxFragmentCallbacks; a failed cast is rethrown with a
            // message that includes the context.
            callbacks = (InboxFragmentCallbacks)context;
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(Strings.concat(context, new StringBuilder(),
                " must implement InboxFragment.Callbacks"));
        }
    }

    @Override
    public final void C(Bundle savedInstanceState)
    {
        super.C(savedInstanceState);
        Bundle args = getArguments();
        if (args != null)
        {
            if (args.containsKey("PAGE")) { page = args.getString("PAGE"); }
        }
        PreferenceManager.getDefaultSharedPreferences(g());
    }

    @Override
    public final void L(Bundle outState)
    {
        if (layoutManager != null)
        {
            // Only written after z has created the layout manager.
            outState.putInt("position", layoutManager.findFirstVisibleItemPosition());
        }
    }

    @Override
    public final View D(LayoutInflater inflater, ViewGroup container)
    {
        return inflater.inflate(R.layout.fragment_inbox, container, false);
    }

    @Override
    public final void O(View view, Bundle savedInstanceState)
    {
        rootView = view;
    }

    @Override
    public final void z(Bundle savedInstanceState)
    {
        preferences = PreferenceKeys.getPreferences(j());
        /* SETUP HANDLERS AND CALLBACKS */
        // swipe refresh
        swipeRefresh = rootView.findViewById(R.id.swipe_refresh_layout);
        // On refresh the listener resets the paging flags, empties the adapter and view-model
        // lists, and reloads.
        swipeRefresh.setOnRefreshListener(new InboxListener(this));
        swipeRefresh.setColorSchemeResources(R.color.colorPrimary,
            R.color.colorAccent);
        // views
        loadNextPageView = rootView.findViewById(R.id.load_next_page_view);
        progressBar = rootView.findViewById(R.id.progress_bar);
        emptyView = rootView.findViewById(R.id.empty_view);
        retryButton = rootView.findViewById(R.id.btn_retry);
        retryButton.setOnClickListener(new AccessibilityDialogHolder(14, this));

        // list view and adapter
        adapter = new ThingsAdapter(g(), new LinkedList(),
            new AppEventHandler(11, this),
            new CallbackDispatcher(11, this),
            new MultiActionHandler(16, this));
        // InboxListener implements both ToolbarListener and LoadMoreListener; the adapter gets its
        // own instance, bound to this fragment.
        adapter.linkListener = new InboxListener(this);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        // layout manager
        g();
        layoutManager = new LinearLayoutManager(g());
        // attach to view
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        DividerDecoration divider = new DividerDecoration(j());
        divider.setDrawable(androidx.core.content.ContextCompat.getDrawable(j(), R.drawable.divider_item_background_10dp));
        recyclerView.addItemDecoration(divider);
        SwipeCallback callback = new SwipeCallback();
        SwipeHelper swipeHelper = new SwipeHelper(callback);
        swipeHelper.attach(recyclerView);
        // view model
        viewModel = (ProfileViewModel) new ViewModelProvider(this).get(ProfileViewModel.class);
        if (viewModel.items == null) { viewModel.items = new MutableLiveData<>(); }
        MutableLiveData<Object> liveData = viewModel.items;
        // A new observer is registered on each z call, with t() as the owner.
        liveData.observe(t(), new LiveDataObserver(27, this));
        // Example: a recreated view whose LiveData still holds 20 items skips the load and reuses
        // them; a null or empty list triggers a fresh RedditLoadTask.
        if (liveData.getValue() == null || ((List) liveData.getValue()).isEmpty())
            new RedditLoadTask(this).execute(new Void[0]);

        /* RESTORE STATE */
        if (savedInstanceState != null && savedInstanceState.containsKey("position"))
        {
            int position = savedInstanceState.getInt("position");
            // Position 0 needs no scroll. A negative value, such as the NO_POSITION (-1) that
            // findFirstVisibleItemPosition returns when nothing is visible, is skipped as well.
            if (position > 0) { recyclerView.scrollToPosition(position); }
        }
    }
}
