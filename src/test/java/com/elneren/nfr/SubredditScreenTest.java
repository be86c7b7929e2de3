/*
 * Exercises SubredditActivity and the link routing around it under Robolectric against the harness
 * server. open() builds the screen from an intent and waits for the subreddit, a finished load and
 * at least one post; links() reads posts straight from the fragment's adapter items; about() and
 * menu() drive the bottom sheets. Join and leave are checked in three places: the server's
 * subscription listing fetched with the user's token, the saved preferences, and the main screen's
 * pager, which is stopped and restarted around each change. dispatch() feeds a view intent to
 * IntentDispatcher and returns whatever it started.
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

import com.elneren.nfr.activities.SubredditActivity;
import com.elneren.nfr.apis.reddit.things.Link;

import adapters.ErrorRulesAdapter;
import app.network.SessionManager;
import app.ui.SidebarFragment;
import app.ui.SubredditRulesFragment;
import app.ui.lists.SubredditFragment;
import com.elneren.nfr.activities.CommentsActivity;
import com.elneren.nfr.activities.MainActivity;
import com.elneren.nfr.activities.MultiredditActivity;
import com.elneren.nfr.activities.ProfileActivity;
import com.elneren.nfr.activities.SettingsPostViewActivity;
import com.revenuecat.purchases.PaidCustomer;
import org.robolectric.shadows.ShadowActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The subreddit screen: posts, about, join/leave, rules, sort, customize; and deep links. */
@RunWith(RobolectricTestRunner.class)
public class SubredditScreenTest {

    @After
    public void unpaid() {
        // Called on the class after every test, so each test begins unpaid.
        PaidCustomer.set(false);
    }

    private static SharedPreferences prefs() {
        // The app's default shared-preferences file, where history, subscriptions and view
        // settings are read back.
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.elneren.nfr_preferences", 0);
    }

    private static List<Link> links(SubredditFragment fragment) {
        // Keeps only the Link items of the adapter's mixed list; returns an empty list while the
        // fragment or adapter is missing, so polling it before the first load does not throw.
        List<Link> links = new ArrayList<>();
        if (fragment != null && fragment.postAdapter != null) {
            for (Object item : fragment.postAdapter.items) {
                if (item instanceof Link) {
                    links.add((Link) item);
                }
            }
        }
        return links;
    }

    private static SubredditActivity open(Intent intent) {
        // The returned server is discarded; the call only makes sure the server exists before the
        // activity sends requests.
        AppHarness.server();
        // setClass targets SubredditActivity whether the caller passes a bare intent with extras
        // or an intent already aimed elsewhere.
        intent.setClass(RuntimeEnvironment.getApplication(), SubredditActivity.class);
        SubredditActivity activity = Robolectric.buildActivity(SubredditActivity.class, intent).setup().get();
        // Waits up to 10 s for the subreddit, the end of loading and at least one post, so callers
        // can read all three at once.
        AppHarness.settle(() -> activity.subreddit != null && !activity.subredditFragment.isLoading
                && !links(activity.subredditFragment).isEmpty(), 10000);
        return activity;
    }

    @Test
    public void opensFromTheExtraOrALinkWithPostsAboutAndHistory() throws Exception {
        SubredditActivity activity = open(new Intent().putExtra("SUBREDDIT", "androiddev"));
        assertNotNull(activity.subreddit);
        assertEquals("androiddev", activity.subreddit.displayName);
        for (Link link : links(activity.subredditFragment)) {
            assertEquals("androiddev", link.subreddit.toLowerCase());
        }
        assertFalse(links(activity.subredditFragment).isEmpty());
        // No sign-in happens in this test, and the visit lands in LOGGED_OUT_SUBREDDIT_HISTORY.
        assertTrue(prefs().getString("LOGGED_OUT_SUBREDDIT_HISTORY", "").contains("androiddev"));
        // Icon and banner come from the stand-in's image host through Glide.
        AppHarness.settle(() -> activity.subredditIcon.getDrawable() != null && activity.banner.getDrawable() != null, 5000);
        assertNotNull(activity.subredditIcon.getDrawable());
        assertNotNull(activity.banner.getDrawable());
        assertEquals(android.view.View.VISIBLE, activity.banner.getVisibility());

        // A plain subreddit URL given as ACTION_VIEW data opens the same screen, with the name
        // taken from the path.
        SubredditActivity linked = open(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.reddit.com/r/pics/")));
        assertEquals("pics", linked.subredditName);
        assertEquals("pics", linked.subreddit.displayName);
    }

    private static SidebarFragment about(SubredditActivity activity) {
        // The fab opens the about sheet.
        activity.fab.performClick();
        AppHarness.settle(() -> false, 100);
        SidebarFragment sidebar = (SidebarFragment) activity.getSupportFragmentManager().findFragmentByTag("sidebar_fragment");
        // The sidebar counts as loaded once its progress bar exists and is no longer visible.
        AppHarness.settle(() -> sidebar.progressBar != null && sidebar.progressBar.getVisibility() != android.view.View.VISIBLE, 10000);
        return sidebar;
    }

    @Test
    public void aboutSheetShowsTheSidebar() throws Exception {
        SubredditActivity activity = open(new Intent().putExtra("SUBREDDIT", "androiddev"));
        SidebarFragment sidebar = about(activity);
        assertEquals("androiddev", sidebar.subredditTitle.getText().toString());
        assertTrue(sidebar.subscribers.getText().length() > 0);
        assertTrue(sidebar.description.getText().length() > 0);
        assertEquals(android.view.View.VISIBLE, sidebar.sidebarContainer.getVisibility());
    }

    /**
     * The JSON field that marks the news subreddit in the server's listing.
     */
    private static final String NEWS = "\"display_name\":\"news\"";

    /**
     * Reads the user's subscriptions from the server with the bearer token, outside the app, so
     * joins and leaves are checked where they land.
     */
    private static String subscriptions(String token) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(AppHarness.server().baseUrl()
                + "/oauth.reddit.com/subreddits/mine/subscriber?limit=100").openConnection();
        c.setRequestProperty("Authorization", "bearer " + token);
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void joinThenLeaveReachesTheServerSessionAndPager() throws Exception {
        // signedIn returns the tokens; index 0 is the bearer token sent with the listing request.
        String[] tokens = AppHarness.signedIn("quietfox");
        AppHarness.server();
        org.robolectric.android.controller.ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        MainActivity main = controller.get();
        // At least six subscriptions means the main screen's list has loaded.
        AppHarness.settle(() -> SessionManager.getInstance().subscriptions.size() >= 6, 10000);
        // The user starts out not subscribed to news, so the join below changes the server's
        // state.
        assertFalse(subscriptions(tokens[0]).contains(NEWS));

        // Main goes to the background while the subreddit screen is in front; restart().resume()
        // later brings it back to show the new list.
        controller.pause().stop();
        SubredditActivity activity = open(new Intent().putExtra("SUBREDDIT", "news"));
        SidebarFragment sidebar = about(activity);
        assertTrue(sidebar.joinChip.isEnabled());
        // The join chip toggles: this click joins, and the second click below leaves.
        sidebar.joinChip.performClick();
        // Polls the server for up to 5 s; an IOException counts as "not yet" rather than failing.
        AppHarness.settle(() -> {
            try {
                return subscriptions(tokens[0]).contains(NEWS);
            } catch (IOException e) {
                return false;
            }
        }, 5000);
        assertTrue(subscriptions(tokens[0]).contains(NEWS));
        // The subscription list is also saved under the user's subscriptions key in preferences.
        assertTrue(prefs().getString("quietfox_subscriptions", "").contains("news"));
        controller.restart().resume();
        assertTrue(pagerNames(main).contains("news"));
        controller.pause().stop();

        sidebar.joinChip.performClick();
        AppHarness.settle(() -> {
            try {
                return !subscriptions(tokens[0]).contains(NEWS);
            } catch (IOException e) {
                return false;
            }
        }, 5000);
        assertFalse(subscriptions(tokens[0]).contains(NEWS));
        assertFalse(prefs().getString("quietfox_subscriptions", "").contains("news"));
        controller.restart().resume();
        assertFalse(pagerNames(main).contains("news"));
    }

    private static List<String> pagerNames(MainActivity main) {
        // Gives the resumed main screen 300 ms to rebuild its pager before reading it.
        AppHarness.settle(() -> false, 300);
        List<String> names = new ArrayList<>();
        // The pager's subreddits are read as Objects, so each entry is cast to Subreddit for its
        // name.
        for (Object subreddit : main.pagerAdapter.subreddits) {
            names.add(((com.elneren.nfr.apis.reddit.things.Subreddit) subreddit).displayName);
        }
        return names;
    }

    @Test
    public void rulesSheetListsTheServersRules() throws Exception {
        SubredditActivity activity = open(new Intent().putExtra("SUBREDDIT", "androiddev"));
        // The rules sheet is built and shown directly, with the name passed in the SUBREDDIT
        // argument, instead of through a button.
        android.os.Bundle args = new android.os.Bundle();
        args.putString("SUBREDDIT", "androiddev");
        SubredditRulesFragment rules = new SubredditRulesFragment();
        rules.setArguments(args);
        rules.show(activity.getSupportFragmentManager(), "subreddit_rules_fragment");
        AppHarness.settle(() -> rules.recyclerView != null && rules.recyclerView.getAdapter() != null, 10000);
        assertTrue(rules.recyclerView.getAdapter() instanceof ErrorRulesAdapter);
        assertTrue(rules.recyclerView.getAdapter().getItemCount() > 0);
    }

    private static int first(androidx.recyclerview.widget.RecyclerView list) {
        // Returns the first visible position, or -1 when nothing is laid out.
        return ((androidx.recyclerview.widget.LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
    }

    @Test
    public void fabLongPressScrollsToTheTop() throws Exception {
        SubredditActivity activity = open(new Intent().putExtra("SUBREDDIT", "androiddev"));
        androidx.recyclerview.widget.RecyclerView list = activity.subredditFragment.recyclerView;
        // Robolectric does no real layout, so the list is measured and laid out by hand at
        // 720x1280; scrollToPosition only takes effect on the next layout pass, hence the second
        // layout.
        list.measure(0, 0);
        list.layout(0, 0, 720, 1280);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        list.layout(0, 0, 720, 1280);
        AppHarness.settle(() -> false, 200);
        // The list must be away from the top, or the check below would prove nothing.
        assertTrue(first(list) > 0);
        assertTrue(activity.fab.performLongClick());
        // Twenty 50 ms steps advance the main looper by one second, with a layout after each so
        // the scroll can move.
        for (int i = 0; i < 20; i++) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            list.layout(0, 0, 720, 1280);
        }
        // The fab's long press scrolls back to the top.
        assertEquals(0, first(list));
    }

    /** Taps the bottom bar's menu button and, in the sheet it opens, the item itemId. */
    private static void menu(SubredditActivity activity, int itemId) {
        // Waits 1100 ms so the screen has settled before the menu button is tapped.
        AppHarness.settle(() -> false, 1100);
        activity.findViewById(R.id.button_menu).performClick();
        // Waits up to 2 s for the menu sheet to be added.
        AppHarness.settle(() -> activity.getSupportFragmentManager().findFragmentByTag("subreddit_menu_fragment") != null, 2000);
        com.google.android.material.navigation.NavigationView navigation = activity.getSupportFragmentManager()
                .findFragmentByTag("subreddit_menu_fragment").getView().findViewById(R.id.navigation_view);
        navigation.getMenu().performIdentifierAction(itemId, 0);
        AppHarness.settle(() -> false, 200);
    }

    @Test
    public void bottomBarMenuSortsLaysOutCustomizesAndShowsAbout() throws Exception {
        MainActivity main = (MainActivity) AppHarness.launch();
        // openSubreddit starts SubredditActivity, and the started intent is built into the screen
        // under test.
        main.openSubreddit("androiddev");
        SubredditActivity activity = open(shadowOf(main).getNextStartedActivity());
        menu(activity, R.id.action_sort);
        // Sort is a two-level popup: Top first, then its time range All.
        AppHarness.popupItem(R.id.sort_top);
        AppHarness.settle(() -> false, 100);
        AppHarness.popupItem(R.id.sort_top_all);
        AppHarness.settle(() -> !activity.subredditFragment.isLoading && !links(activity.subredditFragment).isEmpty(), 10000);
        // The listing options now read sort "top" and time "all".
        assertEquals(Arrays.asList("top", "all"), Arrays.asList(util.NetworkUtils.getListingOptions(activity)));
        List<String> expected = new ArrayList<>();
        // The expected order comes straight from the API with limit 50 and the same sort and time.
        for (Link link : (List<Link>) app.network.RedditApi.getLinks(50, "androiddev", "top", "all", null)) {
            if (!link.over18) { // as the feed shows them
                expected.add(link.id);
            }
        }
        List<String> shown = new ArrayList<>();
        // Scores must not rise down the list; starting at MAX_VALUE lets the first post pass.
        int score = Integer.MAX_VALUE;
        for (Link link : links(activity.subredditFragment)) {
            shown.add(link.id);
            assertTrue(link.score <= score);
            score = link.score;
        }
        assertEquals(expected, shown);

        // The three arrays line up by index: each menu item must save its type name and make
        // position 1 bind with the matching holder class.
        int[] items = {R.id.action_cards, R.id.action_classic, R.id.action_list};
        String[] types = {"CARDS", "CLASSIC", "LIST"};
        Class<?>[] holders = {app.post.holder.PostViewHolder.class, app.post.holder.ClassicPostViewHolder.class,
                app.post.holder.SubmissionViewHolder.class};
        androidx.recyclerview.widget.RecyclerView list = activity.subredditFragment.recyclerView;
        for (int i = 0; i < items.length; i++) {
            menu(activity, items[i]);
            assertEquals(types[i], prefs().getString("preference_post_view_type", null));
            list.measure(0, 0);
            list.layout(0, 0, 720, 1280);
            // The type name is the assertion message, so a failure names the layout that broke.
            assertEquals(types[i], holders[i], list.findViewHolderForAdapterPosition(1).getClass());
        }

        menu(activity, R.id.action_customize);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SettingsPostViewActivity.class.getName(), started.intent.getComponent().getClassName());
        // The customize screen is started for a result with request code 1003.
        assertEquals(1003, started.requestCode);
        // RESULT_OK with null data is delivered as if settings were saved; the list must keep the
        // fragment's post adapter and still bind position 1.
        shadowOf(activity).receiveResult(started.intent, android.app.Activity.RESULT_OK, null);
        list.measure(0, 0);
        list.layout(0, 0, 720, 1280);
        assertTrue(list.getAdapter() == activity.subredditFragment.postAdapter && list.findViewHolderForAdapterPosition(1) != null);

        menu(activity, R.id.action_about);
        // The about item shows the same sidebar sheet as the fab.
        SidebarFragment sidebar = (SidebarFragment) activity.getSupportFragmentManager().findFragmentByTag("sidebar_fragment");
        AppHarness.settle(() -> sidebar.progressBar != null && sidebar.progressBar.getVisibility() != android.view.View.VISIBLE, 10000);
        assertEquals("androiddev", sidebar.subredditTitle.getText().toString());
    }

    private static Intent dispatch(String link) {
        AppHarness.server();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // The dispatcher finishes right after routing; getNextStartedActivity returns null when it
        // started nothing.
        IntentDispatcher dispatcher = Robolectric.buildActivity(IntentDispatcher.class, intent).setup().get();
        assertTrue(dispatcher.isFinishing());
        return shadowOf(dispatcher).getNextStartedActivity();
    }

    @Test
    public void deepLinksOpenTheirScreens() throws Exception {
        // Post links reach comments both by the full path and by the short redd.it link.
        assertEquals(CommentsActivity.class.getName(), dispatch("https://www.reddit.com/r/AskAnything/comments/askq1/x/").getComponent().getClassName());
        assertEquals(CommentsActivity.class.getName(), dispatch("https://redd.it/askq1").getComponent().getClassName());
        // A user path with /m/ goes to a multireddit, a bare user path to a profile.
        assertEquals(MultiredditActivity.class.getName(), dispatch("https://www.reddit.com/user/quietfox/m/tech").getComponent().getClassName());
        assertEquals(ProfileActivity.class.getName(), dispatch("https://www.reddit.com/user/marbleowl").getComponent().getClassName());
        Intent sharedProfile = dispatch("https://www.reddit.com/user/marbleowl/?utm_source=share");
        // The share query string is dropped when the profile reads its username.
        assertEquals("marbleowl", Robolectric.buildActivity(ProfileActivity.class, sharedProfile).setup().get().username);
        Intent subreddit = dispatch("https://www.reddit.com/r/androiddev/");
        assertEquals(SubredditActivity.class.getName(), subreddit.getComponent().getClassName());
        assertEquals("androiddev", open(subreddit).subreddit.displayName);
        // The share query string is likewise dropped from the subreddit name.
        assertEquals("androiddev", open(dispatch("https://www.reddit.com/r/androiddev/?utm_source=share")).subredditName);

        // Outside links open in a custom tab by default, marked by the session extra.
        Intent tab = dispatch("https://example.com/page");
        assertEquals(Uri.parse("https://example.com/page"), tab.getData());
        assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"));

        // With the internal browser off, outside links go out as a plain ACTION_VIEW without the
        // session extra.
        prefs().edit().putBoolean("use_internal_web_browser", false).commit();
        Intent browser = dispatch("https://example.com/other");
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertFalse(browser.hasExtra("android.support.customtabs.extra.SESSION"));
        // Inside the cooldown the next outside link is dropped.
        assertEquals(null, dispatch("https://example.com/third"));
    }

    @Test
    public void aFeedRowsMenuGoesToItsSubreddit() throws Exception {
        MainActivity main = (MainActivity) AppHarness.launch();
        // A one-element array lets the lambda keep the fragment it found.
        SubredditFragment[] page = new SubredditFragment[1];
        AppHarness.settle(() -> (page[0] = main.pagerAdapter.findFirstFragment()) != null && !links(page[0]).isEmpty(), 10000);
        Link row = links(page[0]).get(0);
        // Opens the row's context menu directly rather than long-pressing a view.
        main.showLinkContextMenu(row);
        AppHarness.settle(() -> false, 200);
        app.ui.LinkContextMenuFragment menu = (app.ui.LinkContextMenuFragment) main.getSupportFragmentManager()
                .findFragmentByTag("link_context_menu_fragment");
        com.google.android.material.navigation.NavigationView navigation = menu.getView().findViewById(R.id.navigation_view);
        navigation.getMenu().performIdentifierAction(R.id.action_go_to_subreddit, 0);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(SubredditActivity.class.getName(), started.getComponent().getClassName());
        SubredditActivity activity = open(started);
        // The opened screen shows the subreddit of the tapped row.
        assertEquals(row.subreddit, activity.subreddit.displayName);
        assertFalse(links(activity.subredditFragment).isEmpty());
    }
}
