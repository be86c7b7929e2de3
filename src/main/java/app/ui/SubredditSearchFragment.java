/*
 * A bottom sheet for choosing a subreddit. It lists a default entry, then the session's
 * subscriptions, then its popular subreddits in a RecyclerView, with a search field that suggests
 * this account's recent searches. onAttach requires the host to implement BottomBarSheetCallbacks,
 * and onCreateDialog adds a show listener. onActivityCreated builds every view, adapter and
 * listener. Many fields are public because the listener objects get this fragment and work through
 * its state, such as the loading flags, the adapters and the progress views. onStart and onStop
 * start and stop the spinner created in onActivityCreated, which the fragment lifecycle runs
 * first.
 */
package app.ui;

import android.animation.LayoutTransition;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.b3_2;
import androidx.appcompat.widget.c_2;
import androidx.appcompat.widget.d3_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.LinkAdapter;
import adapters.SubredditAdapter;
import app.callbacks.CallbackDispatcher;
import app.network.SessionManager;
import app.security.AppEventHandler;
import app.ui.handlers.EventDispatcher;
import app.ui.handlers.MultiActionHandler;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;
import com.elneren.nfr.R;
import com.elneren.nfr.apis.reddit.things.Subreddit;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;
import recycler.SheetRecyclerListener;
import app.ui.SheetDialogFragment;
import accounts.AccountStore;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Timer;

public class SubredditSearchFragment extends SheetDialogFragment {
    public Subreddit subreddit;
    /**
     * Set in onAttach; a host that does not implement BottomBarSheetCallbacks fails there with a
     * ClassCastException.
     */
    public BottomBarSheetCallbacks callbacks;
    public View rootView;
    public TextInputLayout searchLayout;
    public MaterialButton searchButton;
    public RecyclerView recyclerView;
    /**
     * The order is one default entry, then subscriptions, then popular subreddits, so the
     * subscriptions start at index 1.
     */
    public LinkedList subredditList;
    /**
     * Built empty in onActivityCreated and not attached to the RecyclerView there.
     */
    public SubredditAdapter searchAdapter;
    public LinkAdapter subredditAdapter;
    public CallbackDispatcher subredditSearchListener;
    /**
     * Loading and refresh flags shared with the listener objects that get this fragment.
     */
    public boolean isLoading = false;
    public boolean isRefreshing = false;
    // Set by RedditLoadTask when a page of popular subreddits adds nothing new.
    public boolean reachedEnd = false;
    public ProgressBar refreshProgressBar;
    public ProgressBar progressBar;
    public Button retryButton;
    public String searchQuery;
    public Timer searchTimer;
    public SharedPreferences prefs;
    /**
     * Points to the session's own popularSubreddits list, because assigning the field gives the
     * same list, not a copy.
     */
    public ArrayList popularSubreddits;
    public View loadNextPageView;
    public BottomSheetBehavior bottomSheetBehavior;
    public CircularProgressDrawable loadingSpinner;
    public FrameLayout bottomSheetFrame;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        try {
            callbacks = (BottomBarSheetCallbacks) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement BottomBarBottomSheetFragment.Callbacks");
        }
    }

    @Override
    public final void onCreate(Bundle b) {
        super.onCreate(b);
        if (getArguments() != null && getArguments().containsKey("SUBREDDIT")) {
            subreddit = (Subreddit) getArguments().getParcelable("SUBREDDIT");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bottom_bar_bottom_sheet, container, false);
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Starts the spinner on every start, and onStop stops it again.
        loadingSpinner.start();

        Dialog dialog = getDialog();
        if (dialog != null) {
            // Looks up the Material bottom-sheet container inside the dialog; the field stays
            // unchanged when there is no dialog.
            bottomSheetFrame = dialog.findViewById(R.id.design_bottom_sheet);
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        loadingSpinner.stop();

    }

    @Override
    public final void onViewCreated(View view, Bundle b) {
        rootView = view;
    }

    @Override
    public final Dialog onCreateDialog(Bundle b) {
        Dialog dialog = super.onCreateDialog(b);
        // The show listener is set before the dialog is returned, so it is in place for the first
        // show.
        dialog.setOnShowListener(new SubredditSheetShowListener(this));
        return dialog;
    }

    @Override
    public final void onActivityCreated(Bundle b) {
        super.onActivityCreated(b);
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        /** Loading spinner drawable */
        loadingSpinner = new CircularProgressDrawable(getContext());
        loadingSpinner.setStyle(CircularProgressDrawable.DEFAULT);
        loadingSpinner.setColorFilter(getResources().getColor(R.color.white, null), PorterDuff.Mode.SRC_ATOP);
        loadingSpinner.start();

        searchLayout = rootView.findViewById(R.id.edit_text_search_layout);

        AutoCompleteTextView searchEditText = rootView.findViewById(R.id.edit_text_search);
        // recent searches are stored per account
        String username = SessionManager.getInstance().username;
        // The preference key is the username plus "_RECENT_SEARCHES", or LOGGED_OUT when there is
        // no username. For example, username u1 gives "u1_RECENT_SEARCHES". A missing entry passes
        // null to AccountStore.toList.
        ArrayList recentSearches = AccountStore.toList(getContext().getSharedPreferences("com.elneren.nfr_preferences", Context.MODE_PRIVATE).getString((username == null ? "LOGGED_OUT" : username) + "_RECENT_SEARCHES", null));
        searchEditText.setAdapter(new ArrayAdapter<>(getContext(), R.layout.recent_search_adapter, recentSearches));
        // Suggestions appear only once two characters have been typed.
        searchEditText.setThreshold(2);
        searchLayout.setEndIconOnClickListener(new c_2(this, 9, searchEditText));
        searchEditText.setOnFocusChangeListener(new d3_2(1, this));
        searchEditText.addTextChangedListener(new b3_2(2, this));


        loadNextPageView = rootView.findViewById(R.id.load_next_page_view);

        progressBar = rootView.findViewById(R.id.progress_bar);
        refreshProgressBar = rootView.findViewById(R.id.progress_bar_refresh);
        retryButton = rootView.findViewById(R.id.btn_retry);
        // Retry and search share SearchBarClickListener, told apart by codes 0 and 1.
        retryButton.setOnClickListener(new SearchBarClickListener(this, 0));

        LayoutTransition transition = new LayoutTransition();
        // Layout changes in the root are animated without animating the parent hierarchy.
        transition.setAnimateParentHierarchy(false);
        ((RelativeLayout) rootView).setLayoutTransition(transition);
        rootView.findViewById(R.id.toolbar);

        searchButton = rootView.findViewById(R.id.btn_search_reddit);
        searchButton.setOnClickListener(new SearchBarClickListener(this, 1));

        recyclerView = rootView.findViewById(R.id.recycler_view);
        // use a linear layout manager
        // 1 is LinearLayoutManager.VERTICAL.
        LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(llm);
        // Not fixed size, since the list contents and item count change as entries load.
        recyclerView.setHasFixedSize(false);

        /*
         * initialize subreddit menu
         */

        popularSubreddits = SessionManager.getInstance().popularSubreddits;

        subredditList = new LinkedList<>();
        subredditList.add(new Subreddit("default", "default"));
        subredditList.addAll(SessionManager.getInstance().subscriptions);
        subredditList.addAll(popularSubreddits);
        // The adapter gets the combined list plus two handlers that are each given this fragment;
        // it then gets CallbackDispatcher as a listener.
        subredditAdapter = new LinkAdapter(subredditList, new MultiActionHandler(20, this), new EventDispatcher(16, this));
        subredditSearchListener = new CallbackDispatcher(this);
        subredditAdapter.setListener(subredditSearchListener);

        recyclerView.setAdapter(subredditAdapter);

        /*
         * prepare, but not initialize or populate search adapter
         */

        searchAdapter = new SubredditAdapter(new LinkedList<>(), new AppEventHandler(16, this));

        // Scroll events go to SheetRecyclerListener, which is built with this fragment.
        recyclerView.addOnScrollListener(new SheetRecyclerListener(1, this));

    }


}
