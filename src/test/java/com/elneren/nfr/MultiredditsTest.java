/*
 * Robolectric tests that sign a user in, drive the multireddit and subscription screens through
 * their views, and then check the session, the stored preferences and the main pager. Every test
 * starts through launchSignedIn, which signs quietfox in, turns the tutorial off, launches the app
 * and waits until the SessionManager singleton holds the subscriptions and multis and the pager is
 * filled; later helpers read that shared singleton. open and awaitLinks start a
 * MultiredditActivity from an intent and wait for its fragment to load. links and subredditsOf
 * turn the fragment's adapter items into Link objects and lower-cased subreddit names for the
 * assertions. row binds one RecyclerView row directly so its child views can be clicked without a
 * layout pass.
 */
package com.elneren.nfr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.ListView;
import android.view.ViewGroup;
import android.view.MenuItem;

import androidx.recyclerview.widget.RecyclerView;

import com.elneren.nfr.IntentDispatcher;
import com.elneren.nfr.activities.MainActivity;
import com.elneren.nfr.activities.MultiredditActivity;
import com.elneren.nfr.activities.SortSubscriptionsActivity;
import com.elneren.nfr.apis.reddit.things.Link;
import com.elneren.nfr.apis.reddit.things.Multi;
import com.elneren.nfr.apis.reddit.things.Subreddit;
import com.google.android.material.navigation.NavigationView;
import com.revenuecat.purchases.PaidCustomer;

import app.network.SessionManager;
import app.ui.lists.MultiredditFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Multireddits and the signed-in user's subscriptions: load, open, sort, switch, reorder and pin. */
@RunWith(RobolectricTestRunner.class)
public class MultiredditsTest {

    @After
    public void unpaid() {
        // PaidCustomer holds static state, so it is reset after each test to keep a paid flag from
        // carrying into the next test.
        PaidCustomer.set(false);
    }

    private static SharedPreferences prefs() {
        // Mode 0 is Context.MODE_PRIVATE; this is the same file the tests later read for the
        // stored subscriptions, multis, filter and pin.
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.elneren.nfr_preferences", 0);
    }

    /** quietfox signed in, first run done, then the launcher; waits for subscriptions and multis. */
    private static MainActivity launchSignedIn() throws Exception {
        AppHarness.signedIn("quietfox");
        // Written before the launch so the first-run tutorial does not cover the views the tests
        // click.
        prefs().edit().putBoolean("should_show_tutorial", false).commit();
        MainActivity main = (MainActivity) AppHarness.launch();
        SessionManager session = SessionManager.getInstance();
        // The pager needs at least 10 entries: the four fixed feeds checked in the first test,
        // followed by the six subscriptions.
        AppHarness.settle(() -> session.subscriptions.size() >= 6 && session.multis.size() >= 2
                && main.pagerAdapter.subreddits.size() >= 10, 10000);
        return main;
    }

    private static List<String> pagerNames(MainActivity main) {
        List<String> names = new ArrayList<>();
        // The pager list is untyped, so each entry is cast to Subreddit to read its display name.
        for (Object subreddit : main.pagerAdapter.subreddits) {
            names.add(((Subreddit) subreddit).displayName);
        }
        return names;
    }

    private static MultiredditActivity open(Intent intent) {
        // setClass keeps the intent's extras and data but points it at MultiredditActivity, so
        // intents captured from other activities can be started here directly.
        intent.setClass(RuntimeEnvironment.getApplication(), MultiredditActivity.class);
        MultiredditActivity activity = Robolectric.buildActivity(MultiredditActivity.class, intent).setup().get();
        // Returns only after the first page of links has loaded, so callers can assert on the
        // shown posts at once.
        awaitLinks(activity);
        return activity;
    }

    private static void awaitLinks(MultiredditActivity activity) {
        // The null check lets this condition be polled before the activity has created its
        // fragment; non-empty links are required because loading alone can be false before the
        // first request starts.
        AppHarness.settle(() -> activity.mMultiredditFragment != null && !activity.mMultiredditFragment.loading
                && !links(activity.mMultiredditFragment).isEmpty(), 10000);
    }

    private static List<Link> links(MultiredditFragment fragment) {
        List<Link> links = new ArrayList<>();
        // A missing fragment or adapter gives an empty list rather than an exception, which the
        // wait condition above relies on.
        if (fragment != null && fragment.linkAdapter != null) {
            for (Object item : fragment.linkAdapter.items) {
                // The adapter can hold items other than Link, and only Link items are collected.
                if (item instanceof Link) {
                    links.add((Link) item);
                }
            }
        }
        return links;
    }

    private static Set<String> subredditsOf(MultiredditActivity activity) {
        Set<String> names = new HashSet<>();
        for (Link link : links(activity.mMultiredditFragment)) {
            // Lower-cased so the expected names can be written in one case regardless of how the
            // server spells the subreddit.
            names.add(link.subreddit.toLowerCase());
        }
        return names;
    }

    /** Binds the list's row at position as the list would and returns its view. */
    private static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // Building the holder from the adapter's own view type and binding it at the position runs
        // the same listeners as a laid-out row.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    @Test
    public void signedInStartLoadsSubscriptionsIntoThePagerAndKeepsThem() throws Exception {
        MainActivity main = launchSignedIn();
        List<String> names = pagerNames(main);
        // The four fixed feeds always lead the pager, ahead of the subscriptions.
        assertEquals(Arrays.asList("frontpage", "popular", "all", "friends"), names.subList(0, 4));
        assertEquals(10, names.size());
        assertTrue(names.contains("androiddev"));
        assertTrue(prefs().getString("quietfox_subscriptions", "").contains("androiddev"));
        assertTrue(prefs().getString("quietfox_multis", "").contains("tech"));

        // A start whose refreshes fail keeps the stored lists in the session.
        String hosts = System.getProperty(app.network.Hosts.SETTING);
        // Port 1 on the loopback address refuses the connection, so every refresh of this second
        // start fails.
        System.setProperty(app.network.Hosts.SETTING, "http://127.0.0.1:1");
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            // An always-false condition makes this a plain wait of 1500 ms for the failed
            // refreshes to finish.
            AppHarness.settle(() -> false, 1500);
        } finally {
            // Restored in finally so the following tests reach the normal host even if the second
            // start throws.
            System.setProperty(app.network.Hosts.SETTING, hosts);
        }
        assertFalse(SessionManager.getInstance().subscriptions.isEmpty());
        assertFalse(SessionManager.getInstance().multis.isEmpty());
    }

    @Test
    public void multiredditOpensFromTheCustomFeedsChipAndFromALink() throws Exception {
        MainActivity main = launchSignedIn();
        AppHarness.settle(() -> false, 1100);
        // Tapping the title opens the bottom sheet with the subreddit switcher; the earlier wait
        // of 1100 ms lets the start finish first.
        main.findViewById(R.id.subreddit_title).performClick();
        AppHarness.settle(() -> main.getSupportFragmentManager().findFragmentByTag("bottom_bar_bottom_sheet_fragment") != null, 2000);
        View switcher = main.getSupportFragmentManager().findFragmentByTag("bottom_bar_bottom_sheet_fragment").getView();
        AppHarness.settle(() -> false, 200);
        // Row 0 of the switcher's list holds the chips; the custom-feeds chip starts
        // MultiredditActivity, whose intent is captured and then launched by open.
        row(switcher.findViewById(R.id.recycler_view), 0).findViewById(R.id.chip_custom_feeds).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(MultiredditActivity.class.getName(), started.getComponent().getClassName());
        MultiredditActivity tech = open(started);
        assertEquals("tech", tech.mMultiredditTitleView.getText().toString());
        assertEquals(new HashSet<>(Arrays.asList("androiddev", "programming")), subredditsOf(tech));

        // From a link, with one of its subreddits filtered out as in the feed.
        app.util.FilterUtils.updateFilteredSubreddit(main, "pics", true);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.reddit.com/user/quietfox/m/chill"));
        IntentDispatcher dispatcher = Robolectric.buildActivity(IntentDispatcher.class, link).setup().get();
        MultiredditActivity chill = open(shadowOf(dispatcher).getNextStartedActivity());
        // A multireddit opened from a link shows its path-style title, "/m/chill", while one
        // opened from the session shows its bare name.
        assertEquals("/m/chill", chill.mMultiredditTitleView.getText().toString());
        assertFalse(subredditsOf(chill).isEmpty());
        assertTrue(Arrays.asList("videos", "gaming").containsAll(subredditsOf(chill)));
    }

    /**
     * Waits for the sheet fragment with this tag to appear, then 100 ms more so its view is
     * created before the NavigationView is read from it.
     */
    private static NavigationView sheetMenu(androidx.fragment.app.FragmentActivity activity, String tag) {
        AppHarness.settle(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null, 2000);
        AppHarness.settle(() -> false, 100);
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.navigation_view);
    }

    private static MultiredditActivity openTech() throws Exception {
        launchSignedIn();
        // Index 0 of the session's multis is the tech multireddit, passed whole as a parcelable
        // extra.
        return open(new Intent().putExtra("MULTIREDDIT", (Multi) SessionManager.getInstance().multis.get(0)));
    }

    @Test
    public void menuSortsChangesLayoutAndCustomizes() throws Exception {
        MultiredditActivity activity = openTech();
        activity.fab.performClick();
        // The sort action opens a popup, and popupItem picks the new sort from it.
        sheetMenu(activity, "multireddit_menu_fragment").getMenu().performIdentifierAction(R.id.action_sort, 0);
        AppHarness.settle(() -> false, 100);
        AppHarness.popupItem(R.id.sort_new);
        AppHarness.settle(() -> false, 300);
        awaitLinks(activity);
        List<String> expected = new ArrayList<>();
        // The expected ids come from the same "new" listing of the multireddit's path with a limit
        // of 50, fetched directly for comparison.
        for (Object link : app.network.RedditApi.getSubredditLinks(50, activity.mMultireddit.path, "new", null, null)) {
            if (!((Link) link).over18) { // adult posts (another class may have submitted one) stay out, as in the feed
                expected.add(((Link) link).id);
            }
        }
        List<String> shown = new ArrayList<>();
        for (Link link : links(activity.mMultiredditFragment)) {
            shown.add(link.id);
        }
        assertEquals(expected, shown);
        // Element 0 of the listing options is the sort that the screen now remembers.
        assertEquals("new", util.NetworkUtils.getListingOptions(activity)[0]);

        activity.fab.performClick();
        sheetMenu(activity, "multireddit_menu_fragment").getMenu().performIdentifierAction(R.id.action_list, 0);
        // Each menu action closes the sheet, so the fab is pressed again before each following
        // action.
        assertEquals("LIST", app.util.FilterUtils.getLayoutStyle(activity));
        activity.fab.performClick();
        sheetMenu(activity, "multireddit_menu_fragment").getMenu().performIdentifierAction(R.id.action_customize, 0);
        org.robolectric.shadows.ShadowActivity.IntentForResult customize = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(com.elneren.nfr.activities.SettingsPostViewActivity.class.getName(), customize.intent.getComponent().getClassName());
        // The customize action starts the post-view settings screen for a result with request code
        // 1003.
        assertEquals(1003, customize.requestCode);
    }

    @Test
    public void titleTapSwitchesToAnotherMultireddit() throws Exception {
        MultiredditActivity activity = openTech();
        activity.titleView.performClick();
        AppHarness.settle(() -> activity.getSupportFragmentManager().findFragmentByTag("select_multireddit_fragment") != null, 2000);
        AppHarness.settle(() -> false, 100);
        RecyclerView list = activity.getSupportFragmentManager().findFragmentByTag("select_multireddit_fragment")
                .getView().findViewById(R.id.recycler_view);
        // The switcher lists both multis from the session, tech at 0 and chill at 1.
        assertEquals(2, list.getAdapter().getItemCount());
        row(list, 1).performClick();
        AppHarness.settle(() -> false, 300);
        awaitLinks(activity);
        assertEquals("chill", activity.mMultiredditTitleView.getText().toString());
        assertTrue(Arrays.asList("pics", "videos", "gaming").containsAll(subredditsOf(activity)));
        assertFalse(subredditsOf(activity).isEmpty());
    }

    @Test
    public void sortingAndPinningSubscriptionsReordersThePager() throws Exception {
        MainActivity main = launchSignedIn();
        AppHarness.settle(() -> false, 1100);
        main.findViewById(R.id.subreddit_title).performClick();
        AppHarness.settle(() -> main.getSupportFragmentManager().findFragmentByTag("bottom_bar_bottom_sheet_fragment") != null, 2000);
        AppHarness.settle(() -> false, 200);
        main.getSupportFragmentManager().findFragmentByTag("bottom_bar_bottom_sheet_fragment").getView()
                .findViewById(com.google.android.material.R.id.text_input_end_icon).performClick();
        AppHarness.settle(() -> false, 100);
        // The end icon of the switcher's text field opens a popup whose sort-subscriptions item
        // starts SortSubscriptionsActivity for a result with code 1004.
        AppHarness.popupItem(R.id.action_sort_subscriptions);
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1004, started.requestCode);
        SortSubscriptionsActivity sort = Robolectric.buildActivity(SortSubscriptionsActivity.class, started.intent).setup().get();

        // Z-A from the menu sheet, then the row at 5 dragged above the row at 4, then a pin.
        sort.findViewById(R.id.fab).performClick();
        sheetMenu(sort, "manage_subscriptions_menu_fragment").getMenu()
                .performIdentifierAction(R.id.action_sort_alphabetically_descending, 0);
        List<String> expected = new ArrayList<>();
        // After the Z-A action, the session's subscription list is read as the new order and
        // checked against a case-insensitive descending sort of itself.
        for (Subreddit subreddit : SessionManager.getInstance().subscriptions) {
            expected.add(subreddit.displayName);
        }
        List<String> descending = new ArrayList<>(expected);
        descending.sort(String.CASE_INSENSITIVE_ORDER.reversed());
        assertEquals(descending, expected);
        RecyclerView list = sort.recyclerView;
        // An exact 480 by 4000 pixel measure and layout creates view holders for the first rows;
        // findViewHolderForAdapterPosition only finds holders that are laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        RecyclerView.ViewHolder fifth = list.findViewHolderForAdapterPosition(5);
        RecyclerView.ViewHolder fourth = list.findViewHolderForAdapterPosition(4);
        assertTrue(fifth.itemView.performLongClick());
        // ItemTouchHelper keeps its callback in the private field mCallback, read by reflection so
        // onMove and clearView can be called as a finished drag would call them.
        java.lang.reflect.Field field = androidx.recyclerview.widget.ItemTouchHelper.class.getDeclaredField("mCallback");
        field.setAccessible(true);
        androidx.recyclerview.widget.ItemTouchHelper.Callback drag = (androidx.recyclerview.widget.ItemTouchHelper.Callback) field.get(sort.itemTouchHelper);
        assertTrue(drag.onMove(list, fifth, fourth));
        drag.clearView(list, fifth);
        // The sort list's adapter positions run four ahead of the subscription indices (5 is index
        // 1, 4 is index 0, 6 is index 2), so dragging 5 above 4 moves index 1 to index 0 of the
        // expected order.
        expected.add(0, expected.remove(1));
        // The pin button is clicked on the row at position 6, which after the move holds expected
        // index 2.
        String pinned = expected.get(2);
        list.findViewHolderForAdapterPosition(6).itemView.findViewById(R.id.btn_pin).performClick();
        assertEquals(pinned, prefs().getString("PINNED_SUBREDDIT", null));
        // Going back returns RESULT_OK, which the main activity must receive below to reorder its
        // pager.
        sort.onBackPressed();
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(sort).getResultCode());

        shadowOf(main).receiveResult(started.intent, shadowOf(sort).getResultCode(), shadowOf(sort).getResultIntent());
        AppHarness.settle(() -> false, 1500);
        // Pager positions 4 to 9 are the six subscriptions after the fixed feeds, and they must
        // now follow the dragged order.
        assertEquals(expected, pagerNames(main).subList(4, 10));
        assertEquals(pinned, ((Subreddit) main.pagerAdapter.subreddits.get(main.viewPager.getCurrentItem())).displayName);
        // The stored subscriptions string must list the dragged-up subreddit before the one it
        // passed.
        assertTrue(prefs().getString("quietfox_subscriptions", "").indexOf(expected.get(0))
                < prefs().getString("quietfox_subscriptions", "").indexOf(expected.get(1)));
    }
}
