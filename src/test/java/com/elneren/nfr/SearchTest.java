/*
 * Exercises the post search screen by comparing what it lists with a direct RedditApi.searchLinks
 * call for the same query, sort and time. The search helper builds SearchActivity from an intent
 * carrying the query and waits for its isLoading flag to clear, so every check reads a finished
 * load. SessionManager is a shared singleton, so setUp clears its user and tokens to start each
 * test logged out. The token-error test then sets lapsed values of its own.
 */
package com.elneren.nfr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elneren.nfr.activities.MainActivity;
import com.elneren.nfr.activities.SearchActivity;
import com.elneren.nfr.apis.reddit.things.Link;

import app.network.RedditApi;
import app.security.AppEventHandler;
import app.ui.SearchMenuFragment;
import app.ui.SubredditSearchFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Searching posts: results from the stand-in, sort and time, refining, and the sheet's search bar. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Before
    public void setUp() {
        AppHarness.server();
        // Searches here run logged out; an account left signed in by another test class is dropped.
        app.network.SessionManager session = app.network.SessionManager.getInstance();
        session.username = null;
        session.authToken = null;
        session.refreshToken = null;
    }

    private static SearchActivity search(String query) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SearchActivity.class);
        intent.putExtra("SEARCH_QUERY", query);
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        // Waits up to 10000 ms. The helper returns the activity whether or not the query was
        // accepted, so the empty-query case can then check that the activity is finishing.
        AppHarness.settle(() -> !activity.isLoading, 10000);
        return activity;
    }

    /**
     * Keeps only Link entries, since the adapter list can hold other item types, and maps each to
     * its title so that two lists compare in order.
     */
    private static List<String> titles(List<?> items) {
        List<String> titles = new ArrayList<>();
        for (Object item : items) {
            if (item instanceof Link) {
                titles.add(((Link) item).title);
            }
        }
        return titles;
    }

    @Test
    public void searchShowsTheStandInsMatchesAndAnEmptyQueryIsRefused() throws Exception {
        SearchActivity activity = search("the");
        List<String> shown = titles(activity.adapter.items);
        assertFalse(shown.isEmpty());
        List<Link> server = RedditApi.searchLinks("the", "relevance", "all", null);
        // Logged out, the screen leaves out over18 links, so the expected list drops them before
        // the titles are compared in order.
        server.removeIf(link -> link.over18);
        assertEquals(titles(server), shown);

        SearchActivity empty = search("");
        // An empty query is refused by finishing the screen instead of running a search.
        assertTrue(empty.isFinishing());
    }

    @Test
    public void sortAndTimeAreKeptAndReload() throws Exception {
        SearchActivity activity = search("the");
        AppEventHandler handler = new AppEventHandler(8, activity);
        // Each menu choice starts a reload, so the test waits for isLoading to clear before making
        // the next choice.
        handler.onMenuItemClick(new RoboMenuItem(R.id.sort_new));
        AppHarness.settle(() -> !activity.isLoading, 10000);
        handler.onMenuItemClick(new RoboMenuItem(R.id.sort_timespan_hour));
        AppHarness.settle(() -> !activity.isLoading, 10000);
        assertEquals("new", activity.sortLabel.getText().toString());
        assertEquals("hour", activity.timeLabel.getText().toString());
        List<Link> server = RedditApi.searchLinks("the", "new", "hour", null);
        server.removeIf(link -> link.over18);
        assertEquals(titles(server), titles(activity.adapter.items));
        // A fresh search screen also starts with sort new, so the choice outlives the activity
        // that made it.
        assertEquals("new", search("the").sortLabel.getText().toString());
    }

    private static SearchMenuFragment menu(SearchActivity activity) {
        // Opens the search menu sheet from the floating button and waits up to 5000 ms for it to
        // be added under its tag.
        activity.fab.performClick();
        AppHarness.settle(() -> activity.getSupportFragmentManager().findFragmentByTag("search_menu_fragment") != null, 5000);
        return (SearchMenuFragment) activity.getSupportFragmentManager().findFragmentByTag("search_menu_fragment");
    }

    @Test
    public void theSearchMenuSplitsTheChipAndASubredditChipRefinesTheQuery() {
        // A query that is only a subreddit prefix splits into a checked chip, the name in the
        // filter field and an empty search field.
        SearchMenuFragment bare = menu(search("subreddit:pics"));
        assertTrue(bare.subredditChip.isChecked());
        assertEquals("pics", bare.filterInput.getText().toString());
        assertEquals("", bare.searchInput.getText().toString());

        SearchActivity activity = search("subreddit:pics sunset");
        SearchMenuFragment menu = menu(activity);
        assertTrue(menu.subredditChip.isChecked());
        assertEquals("pics", menu.filterInput.getText().toString());
        assertEquals("sunset", menu.searchInput.getText().toString());

        menu.searchInput.setText("the");
        menu.filterInput.setText("gaming");
        // Tapping the search field's end icon submits the search. The checked chip's filter
        // becomes a subreddit: prefix placed before the search text, giving "subreddit:gaming
        // the", and every result then comes from gaming.
        menu.searchLayout.findViewById(com.google.android.material.R.id.text_input_end_icon).performClick();
        AppHarness.settle(() -> !activity.isLoading, 10000);
        assertEquals("subreddit:gaming the", activity.query);
        List<Link> shown = links(activity.adapter.items);
        assertFalse(shown.isEmpty());
        for (Link link : shown) {
            assertEquals("gaming", link.subreddit);
        }
        // The submitted query is also added to the logged-out recent searches.
        assertTrue(recentSearches(activity).contains("subreddit:gaming the"));
    }

    @Test
    public void theSubredditSheetsSearchBarOpensTheSearchAndRecordsIt() throws Exception {
        MainActivity main = (MainActivity) AppHarness.launch();
        main.titleView.performClick();
        AppHarness.settle(() -> main.getSupportFragmentManager().findFragmentByTag("bottom_bar_bottom_sheet_fragment") != null, 5000);
        SubredditSearchFragment sheet = (SubredditSearchFragment) main.getSupportFragmentManager()
                .findFragmentByTag("bottom_bar_bottom_sheet_fragment");
        ((TextView) sheet.rootView.findViewById(R.id.edit_text_search)).setText("   ");
        sheet.searchButton.performClick();
        // A query made only of spaces starts no activity.
        assertNull(shadowOf(main).getNextStartedActivity());

        ((TextView) sheet.rootView.findViewById(R.id.edit_text_search)).setText("harbour");
        sheet.searchButton.performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("harbour", started.getStringExtra("SEARCH_QUERY"));
        // Logged out, the search bar records the query in the recent searches kept in preferences.
        assertTrue(recentSearches(main).contains("harbour"));
    }

    @Test
    public void aSearchWhoseSignInCannotBeRenewedShowsTheTokenError() {
        // Neither token is known to the stand-in, so the search is refused and the refresh fails.
        app.network.SessionManager session = app.network.SessionManager.getInstance();
        // These values replace the logged-out session from setUp for this test only.
        session.username = "quietfox";
        session.authToken = "lapsed";
        session.refreshToken = "lapsed";
        SearchActivity activity = search("the");
        assertEquals(activity.getString(R.string.token_exception), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loggedOutSavingAResultLeavesItUnsaved() {
        SearchActivity activity = search("the");
        RecyclerView list = activity.recyclerView;
        // Measuring and laying out at a fixed 1080 by 1920 creates the rows, so there are child
        // views to search for a save button.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View save = null;
        // Stops at the first row that has a save button.
        for (int i = 0; save == null && i < list.getChildCount(); i++) {
            save = list.getChildAt(i).findViewById(R.id.btn_save);
        }
        save.performClick();
        AppHarness.settle(() -> false, 500);
        List<Link> links = links(activity.adapter.items);
        assertFalse(links.isEmpty());
        for (Link link : links) {
            // Logged out, tapping save turns no link into a saved one.
            assertFalse(link.saved);
        }
    }

    private static List<Link> links(List<?> items) {
        List<Link> links = new ArrayList<>();
        for (Object item : items) {
            if (item instanceof Link) {
                links.add((Link) item);
            }
        }
        return links;
    }

    private static String recentSearches(android.content.Context context) {
        // String.valueOf turns a missing entry into the text "null", so the contains checks never
        // run on a null string.
        return String.valueOf(context.getSharedPreferences("com.elneren.nfr_preferences", 0)
                .getString("LOGGED_OUT_RECENT_SEARCHES", null));
    }
}
