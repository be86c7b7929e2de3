/*
 * Search dialog that prefills its fields from the "SEARCH_QUERY" argument and lists the user's
 * recent searches. A query starting with subreddit:, author: or site: checks the matching chip and
 * is split in two: the filter value runs from the prefix to the first space, and the search text
 * is everything after it. Text changes, the end icon, chip changes and recent-search taps each go
 * to a handler built with this fragment and a numeric code. Recent searches are read from shared
 * preferences under a key made from the logged-in username, or from LOGGED_OUT when no user is
 * set.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.widget.b3_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.AccessibilityDialogHolder;
import app.network.SessionManager;
import app.security.AppEventHandler;
import accounts.AccountStore;
import app.ui.handlers.EventDispatcher;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputLayout;
import com.elneren.nfr.R;

import java.util.ArrayList;

public class SearchMenuFragment extends m7.f_2 {

    public SearchMenuCallbacks callbacks;

    public View rootView;

    /**
     * Set only from the "SEARCH_QUERY" argument; onActivityCreated calls startsWith on it, so the
     * argument must be present.
     */
    public String query;

    public EditText searchInput;
    public EditText filterInput;

    public TextInputLayout searchLayout;
    public TextInputLayout filterLayout;

    public Chip subredditChip, authorChip, siteChip;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            callbacks = (SearchMenuCallbacks) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement SearchMenuFragment.Callbacks");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null && getArguments().containsKey("SEARCH_QUERY")) {
            query = getArguments().getString("SEARCH_QUERY");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                           ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_menu, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        this.rootView = view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        searchInput = rootView.findViewById(R.id.edit_text);
        searchInput.setText(query);

        searchLayout = rootView.findViewById(R.id.edit_text_search_layout);
        // The end icon starts inactive, and its click handler receives code 18 and this fragment.
        searchLayout.setEndIconActivated(false);
        filterLayout = rootView.findViewById(R.id.text_input_layout_filter);

        filterInput = rootView.findViewById(R.id.edit_text_filter);

        searchLayout.setEndIconOnClickListener(
                new AccessibilityDialogHolder(18, this));

        searchInput.addTextChangedListener(new b3_2(5, this));

        final ChipGroup chipGroup = rootView.findViewById(R.id.chip_group);
        chipGroup.setOnCheckedChangeListener(new EventDispatcher(19, this));

        subredditChip = rootView.findViewById(R.id.chip_filter_subreddit);
        authorChip = rootView.findViewById(R.id.chip_filter_author);
        siteChip = rootView.findViewById(R.id.chip_filter_site);

        // Example: "subreddit:pics cats" has its first space at index 14, so the search field gets
        // "cats" and the filter gets substring(10, 14), which is "pics".
        if(query.startsWith("subreddit:")) {
            subredditChip.setChecked(true);
            // A query with no space is all filter: the search text becomes empty and the filter
            // takes the rest of the query.
            try {
                searchInput.setText(query
                        .substring(splitIndex(query)).trim());
                filterInput.setText(query
                        .substring(10 /*"subreddit:*/,
                                splitIndex(query)));
            } catch (Exception e) {
                //No search string entered, so no-op
            }
        } else if(query.startsWith("author:")) {
            // The same split is used with the 7-character "author:" prefix, so "author:bob news"
            // gives the filter "bob" and the search text "news".
            authorChip.setChecked(true);
            try {
                searchInput.setText(query
                        .substring(splitIndex(query)).trim());
                filterInput.setText(query
                        .substring(7 /*"author:*/,
                                splitIndex(query)));
            } catch (Exception e) {
                //No search string entered, so no-op
            }
        } else if(query.startsWith("site:")) {
            // The same split is used with the 5-character "site:" prefix; a query with none of the
            // three prefixes keeps its full text in the search field, as set above.
            siteChip.setChecked(true);
            try {
                searchInput.setText(query
                        .substring(splitIndex(query)).trim());
                filterInput.setText(query
                        .substring(5 /*"site:*/,
                                splitIndex(query)));
            } catch (Exception ignored) {
            }
        }

        RecyclerView recentSearchesView = rootView.findViewById(R.id.recycler_view_recent_searches);
        Context c = getContext();
        // Recent searches are stored per account, so the key prefix follows the session username.
        String username = SessionManager.getInstance().username;
        if(username == null)
            username = "LOGGED_OUT";
        ArrayList recentSearches = AccountStore
                .parseList(c.getSharedPreferences("com.elneren.nfr_preferences",
                        Context.MODE_PRIVATE).getString(username+"_RECENT_SEARCHES",null));
        // A null parse result hides the list; any other result is shown vertically, with taps
        // going to an AppEventHandler built with code 19.
        if(recentSearches == null) {
            recentSearchesView.setVisibility(View.GONE);
        } else {
            recentSearchesView.setLayoutManager(new LinearLayoutManager(c,
                    RecyclerView.VERTICAL, false));
            recentSearchesView.setHasFixedSize(true);

            AppEventHandler eventHandler = new AppEventHandler(19, this);
            MixedItemAdapter sMixedItemAdapter=new MixedItemAdapter(recentSearches,eventHandler,2);
            recentSearchesView.setAdapter(sMixedItemAdapter);
        }
    }

    /**
     * Returns the index of the first space, or the query length when there is none, so the
     * substring calls above never get -1 and a query with no space is treated as all filter.
     */
    private static int splitIndex(String q) {
        int i = q.indexOf(" ");
        return i < 0 ? q.length() : i;
    }
}
