/*
 * Lets the user pick from the session's subscribed subreddits, listed by a MixedItemAdapter in
 * subscribed-subreddit mode. Row clicks go to a MultiActionHandler with code 24. The search field
 * gets an end-icon handler and a text watcher, both given this fragment, and an empty
 * recent-search SubredditAdapter is created alongside. A circular progress drawable runs while the
 * fragment is resumed, and the host context must implement SelectSubscriptionCallbacks.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.widget.b3_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.elneren.nfr.R;

import java.util.LinkedList;
import java.util.Timer;

import adapters.SubredditAdapter;

import app.base.BaseFragment;
import base.AccessibilityDialogHolder;
import app.network.SessionManager;
import app.text.StringHelper;
import app.ui.handlers.EventDispatcher;
import app.ui.handlers.MultiActionHandler;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

public class SelectSubredditFragment extends BaseFragment {
    public Timer searchTimer;
    public CircularProgressDrawable progressDrawable;
    public SelectSubscriptionCallbacks callbacks;
    public MixedItemAdapter subscriptionsAdapter;
    public SubredditAdapter recentSearchAdapter;
    public TextInputLayout searchLayout;
    public EditText searchEditText;
    public SharedPreferences preferences;
    public String searchQuery;
    public RecyclerView recyclerView;
    public View rootView;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host of the wrong type fails here at attach, with a message naming the context.
            this.callbacks = (SelectSubscriptionCallbacks) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(StringHelper.concat(context, new StringBuilder(),
                    " must implement SelectSubscriptionFragment.Callbacks"));
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_select_subreddit, container, false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Relies on onActivityCreated having built progressDrawable, which the fragment lifecycle
        // runs before onResume; calling this earlier would throw NullPointerException.
        progressDrawable.start();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Stops the animation while the fragment is not in the foreground.
        progressDrawable.stop();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Kept so onActivityCreated can look up the list and search views.
        rootView = view;
    }


    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // A new list filled from the session's subscriptions, so the adapter's list is a separate
        // collection holding the same elements.
        LinkedList subscriptions = new LinkedList<>();
        subscriptions.addAll(SessionManager.getInstance().subscriptions);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // Item changes do not alter the RecyclerView's own size, so it can skip relaying out
        // itself.
        recyclerView.setHasFixedSize(true);
        MultiActionHandler handler = new MultiActionHandler(24, this);
        subscriptionsAdapter = new MixedItemAdapter(subscriptions, handler, MixedItemAdapter.SUBSCRIBED_SUBREDDIT_ADAPTER);
        recyclerView.setAdapter(subscriptionsAdapter);

        LinkedList recentSearches = new LinkedList<>();
        EventDispatcher recentSearchHandler = new EventDispatcher(20, this);
        // Starts with an empty list and is not set on the RecyclerView here.
        recentSearchAdapter = new SubredditAdapter(recentSearches, recentSearchHandler);

        progressDrawable = new CircularProgressDrawable(getContext());
        progressDrawable.setStyle(CircularProgressDrawable.DEFAULT);
        // Tints the spinner white; SRC_ATOP keeps its shape and replaces its colour.
        progressDrawable.setColorFilter(getResources().getColor(R.color.white, null), PorterDuff.Mode.SRC_ATOP);
        progressDrawable.start();
        searchLayout = rootView.findViewById(R.id.edit_text_search_layout);
        searchEditText = rootView.findViewById(R.id.edit_text_search);
        // End-icon taps and text changes are both handed to helpers that receive this fragment.
        searchLayout.setEndIconOnClickListener(new AccessibilityDialogHolder(19, this));
        searchEditText.addTextChangedListener(new b3_2(6, this));
    }
}
