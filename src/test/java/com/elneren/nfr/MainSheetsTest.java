/*
 * Drives the main activity's bottom sheets, popups and first-run screens by tapping their
 * controls, then checks which activity was started, which preference was written or which fragment
 * appeared. The helpers share a small protocol: seed the default preferences, launch through
 * AppHarness, wait for a fragment by its tag, then act on its NavigationView menu or list. Taps on
 * bottom-bar controls are spaced more than a second apart because a quicker second tap is ignored.
 * Signing in and subscription lists come from the harness's HTTP server, so several waits poll
 * SessionManager state.
 */
package com.elneren.nfr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elneren.nfr.activities.InboxActivity;
import com.elneren.nfr.activities.MainActivity;
import com.elneren.nfr.activities.SubmitPostActivity;
import com.elneren.nfr.activities.ProfileActivity;
import com.elneren.nfr.activities.SettingsActivity;
import com.elneren.nfr.activities.SettingsPostViewActivity;
import com.elneren.nfr.activities.SortSubscriptionsActivity;
import com.elneren.nfr.apis.reddit.things.Subreddit;
import com.elneren.nfr.activities.SubredditActivity;
import com.elneren.nfr.activities.SubscriptionActivity;
import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.navigation.NavigationView;
import com.revenuecat.purchases.PaidCustomer;

import accounts.AccountStore;
import app.network.SessionManager;
import app.ui.SidebarFragment;
import billing.CustomerInfoHandler;
import app.ui.GoToBottomSheetFragment;
import app.ui.SubredditSearchFragment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen's sheets and first-run screens, opened from their controls. */
@RunWith(RobolectricTestRunner.class)
public class MainSheetsTest {

    @After
    public void unpaid() {
        // Resets the paid flag after each test so one test's purchase state cannot carry into the
        // next.
        PaidCustomer.set(false);
    }

    private static SharedPreferences prefs() {
        // The file name is the package name plus "_preferences", which is the default preferences
        // file, and 0 is MODE_PRIVATE; writes here are what the app reads at launch.
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.elneren.nfr_preferences", 0);
    }

    /** A returning user: the first-run sheet is done. */
    private static MainActivity launchReturning() throws Exception {
        // commit writes synchronously, so the flag is stored before launch reads it; apply could
        // still be pending.
        prefs().edit().putBoolean("should_show_tutorial", false).commit();
        return (MainActivity) AppHarness.launch();
    }

    private static void signInQuietfox() throws Exception {
        AppHarness.signedIn("quietfox");
    }

    private static Fragment sheet(MainActivity main, String tag) {
        // Waits up to 2000 ms for a fragment with the tag; if none appears, the lookup returns
        // null and callers that call getView on it throw a NullPointerException.
        AppHarness.settle(() -> main.getSupportFragmentManager().findFragmentByTag(tag) != null, 2000);
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Taps the bottom bar's navigation icon (a tap within a second of the last is ignored). */
    private static NavigationView openNavigation(MainActivity main) {
        // A 1100 ms wait puts this tap past the one-second window in which a repeat tap is
        // dropped.
        AppHarness.settle(() -> false, 1100);
        BottomAppBar bar = main.findViewById(R.id.bottom_app_bar);
        // Every ImageButton child of the bar is clicked; the navigation icon is the one of these
        // that opens the sheet.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) {
                bar.getChildAt(i).performClick();
            }
        }
        return sheet(main, "navigation_view_fragment").getView().findViewById(R.id.navigation_view);
    }

    /** Binds the list's row at position as the list would and taps it. */
    private static void tapRow(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // Creating and binding the holder by hand runs the adapter's bind code, which attaches the
        // click listener, even when the row was never laid out on screen.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        holder.itemView.performClick();
    }

    /** Taps the title on the bottom bar, which opens the subreddit switcher. */
    private static SubredditSearchFragment openSwitcher(MainActivity main) {
        AppHarness.settle(() -> false, 1100);
        main.findViewById(R.id.subreddit_title).performClick();
        SubredditSearchFragment switcher = (SubredditSearchFragment) sheet(main, "bottom_bar_bottom_sheet_fragment");
        // The extra 200 ms lets the sheet fill its list before callers read it.
        AppHarness.settle(() -> false, 200);
        return switcher;
    }

    /** Taps the switcher's menu icon and, in the popup it shows, the item itemId. */
    private static void switcherMenu(SubredditSearchFragment switcher, int itemId) {
        // The end icon of the search field's text input layout is what opens the switcher's menu
        // popup.
        switcher.getView().findViewById(com.google.android.material.R.id.text_input_end_icon).performClick();
        AppHarness.settle(() -> false, 100);
        AppHarness.popupItem(itemId);
        AppHarness.settle(() -> false, 200);
    }

    @Test
    public void switcherPicksSearchesAndKeepsHistory() throws Exception {
        signInQuietfox();
        // Recent searches are stored under a key that starts with the account name, encoded by
        // AccountStore; the field's adapter keeps that order, so item 1 is "rust".
        prefs().edit().putString("quietfox_RECENT_SEARCHES", AccountStore.encode(Arrays.asList("cats", "rust"))).commit();
        MainActivity main = launchReturning();
        SessionManager session = SessionManager.getInstance();
        // Waits up to ten seconds until the signed-in account has more than two subscriptions
        // loaded from the server.
        AppHarness.settle(() -> session.subscriptions.size() > 2, 10000);
        SubredditSearchFragment switcher = openSwitcher(main);
        AutoCompleteTextView field = switcher.getView().findViewById(R.id.edit_text_search);
        assertEquals("rust", field.getAdapter().getItem(1));
        RecyclerView list = switcher.getView().findViewById(R.id.recycler_view);
        // Row positions run one ahead of subscription indices in this list: row 2 shows
        // subscriptions.get(1).
        String picked = ((Subreddit) session.subscriptions.get(1)).displayName;
        tapRow(list, 2);
        AppHarness.settle(() -> false, 300);
        assertEquals(picked, ((TextView) main.findViewById(R.id.subreddit_title)).getText().toString());
        // Picking a subreddit adds its name to the account's subreddit history preference.
        assertTrue(prefs().getString("quietfox_SUBREDDIT_HISTORY", "").contains(picked));

        switcher = openSwitcher(main);
        // searching and results are effectively-final copies so the lambda below can read them.
        SubredditSearchFragment searching = switcher;
        list = switcher.getView().findViewById(R.id.recycler_view);
        ((EditText) switcher.getView().findViewById(R.id.edit_text_search)).setText("pic");
        RecyclerView results = list;
        // Typing swaps the list over to searchAdapter; the wait ends only once that adapter is set
        // and holds at least one result.
        AppHarness.settle(() -> results.getAdapter() == searching.searchAdapter && !searching.searchAdapter.subreddits.isEmpty(), 5000);
        // Stays -1 if no result is named "pics", and tapRow would then be asked for position -1.
        int pics = -1;
        for (int i = 0; i < searching.searchAdapter.subreddits.size(); i++) {
            if ("pics".equals(((Subreddit) searching.searchAdapter.subreddits.get(i)).displayName)) {
                pics = i;
            }
        }
        tapRow(list, pics);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(SubredditActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("pics", open.getStringExtra("SUBREDDIT"));

        switcher = openSwitcher(main);
        switcherMenu(switcher, R.id.action_clear_history);
        // Clearing history removes the key rather than storing an empty value, so the null default
        // comes back.
        assertNull(prefs().getString("quietfox_SUBREDDIT_HISTORY", null));
        // The list is emptied first so the wait below can only pass once the refresh has reloaded
        // it; the server returns exactly six.
        session.subscriptions.clear();
        switcherMenu(switcher, R.id.action_refresh);
        AppHarness.settle(() -> session.subscriptions.size() > 2, 10000);
        assertEquals(6, session.subscriptions.size());
        switcherMenu(switcher, R.id.action_sort_subscriptions);
        // Sorting opens its screen for a result, so it appears under started-for-result, not as a
        // plain start.
        assertEquals(SortSubscriptionsActivity.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void navigationSheetLoggedOutAndSupport() throws Exception {
        MainActivity main = launchReturning();
        NavigationView navigation = openNavigation(main);
        Menu menu = navigation.getMenu();
        // Signed out, the profile, inbox and submit entries are hidden.
        assertFalse(menu.findItem(R.id.action_profile).isVisible());
        assertFalse(menu.findItem(R.id.action_inbox).isVisible());
        assertFalse(menu.findItem(R.id.action_submit).isVisible());

        // Flag 0 runs the item's action just as a tap on it would.
        menu.performIdentifierAction(R.id.action_settings, 0);
        AppHarness.settle(() -> false, 200);
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // Each item is chosen from a freshly opened sheet, and openNavigation's wait keeps every
        // opening past the one-second tap window.
        openNavigation(main).getMenu().performIdentifierAction(R.id.action_go_to, 0);
        assertTrue(sheet(main, "go_to_bottom_sheet_fragment") instanceof GoToBottomSheetFragment);

        openNavigation(main).getMenu().performIdentifierAction(R.id.action_subscribe, 0);
        AppHarness.settle(() -> false, 300);
        assertEquals(SubscriptionActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        openNavigation(main).getMenu().performIdentifierAction(R.id.action_support, 0);
        AppHarness.settle(() -> false, 200);
        AlertDialog support = (AlertDialog) ShadowDialog.getLatestDialog();
        // The support dialog lists one row for each entry of the support_options array.
        assertEquals(main.getResources().getStringArray(R.array.support_options).length,
                support.getListView().getAdapter().getCount());
        // The first support option starts an ACTION_SENDTO intent, the form used for email.
        shadowOf(support).clickOnItem(0);
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
    }

    @Test
    public void navigationSheetSignedInShowsAccountAndProfile() throws Exception {
        signInQuietfox();
        MainActivity main = launchReturning();
        // The header only shows the user once SessionManager has loaded the account, so the test
        // waits for it first.
        AppHarness.settle(() -> app.network.SessionManager.getInstance().account != null, 10000);
        NavigationView navigation = openNavigation(main);
        TextView name = navigation.getHeaderView(0).findViewById(R.id.user_name);
        assertEquals("quietfox", name.getText().toString());
        assertTrue(navigation.getMenu().findItem(R.id.action_profile).isVisible());
        navigation.getMenu().performIdentifierAction(R.id.action_profile, 0);
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        // The profile screen is told which user to show through the USER extra.
        assertEquals("quietfox", profile.getStringExtra("USER"));

        openNavigation(main).getMenu().performIdentifierAction(R.id.action_inbox, 0);
        assertEquals(InboxActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        openNavigation(main).getMenu().performIdentifierAction(R.id.action_submit, 0);
        assertEquals(SubmitPostActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Each stored account has an entry that opens its account menu.
        openNavigation(main).getMenu().performIdentifierAction(R.id.id_account_0, 0);
        // Only checks that the account menu sheet was shown.
        assertNotNull(sheet(main, "account_menu_fragment"));
    }

    @Test
    public void subredditMenuSheet() throws Exception {
        MainActivity main = launchReturning();
        main.findViewById(R.id.button_menu).performClick();
        NavigationView navigation = sheet(main, "subreddit_menu_fragment").getView().findViewById(R.id.navigation_view);
        navigation.getMenu().performIdentifierAction(R.id.action_list, 0);
        // Choosing the list layout stores "LIST" under preference_post_view_type.
        assertEquals("LIST", prefs().getString("preference_post_view_type", null));

        // Each reopening of the menu waits 1100 ms so the button tap is not dropped as a repeat.
        AppHarness.settle(() -> false, 1100);
        main.findViewById(R.id.button_menu).performClick();
        navigation = sheet(main, "subreddit_menu_fragment").getView().findViewById(R.id.navigation_view);
        navigation.getMenu().performIdentifierAction(R.id.action_customize, 0);
        assertEquals(SettingsPostViewActivity.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());

        AppHarness.settle(() -> false, 1100);
        main.findViewById(R.id.button_menu).performClick();
        navigation = sheet(main, "subreddit_menu_fragment").getView().findViewById(R.id.navigation_view);
        navigation.getMenu().performIdentifierAction(R.id.action_about, 0);
        AppHarness.settle(() -> false, 200);
        // The first page is the front page, which has no sidebar.
        assertEquals(main.getString(R.string.about_default_subreddit), ShadowToast.getTextOfLatestToast());

        AppHarness.settle(() -> false, 1100);
        main.findViewById(R.id.button_menu).performClick();
        navigation = sheet(main, "subreddit_menu_fragment").getView().findViewById(R.id.navigation_view);
        navigation.getMenu().performIdentifierAction(R.id.action_sort, 0);
        AppHarness.settle(() -> false, 100);
        // The sort choices open as a PopupWindow, found as the application's most recent popup.
        PopupWindow sort = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(sort.isShowing());
        // The popup's list adapter holds MenuItems, and "hot" comes first.
        assertEquals(R.id.sort_hot, ((MenuItem) AppHarness.findList(sort.getContentView()).getAdapter().getItem(0)).getItemId());
    }

    @Test
    public void firstRunSetup() throws Exception {
        // With the key removed, the tutorial flag falls back to its default, so the setup sheet is
        // shown on launch.
        prefs().edit().remove("should_show_tutorial").commit();
        MainActivity main = (MainActivity) AppHarness.launch();
        View setup = sheet(main, "app_setup_fragment").getView();
        setup.findViewById(R.id.btn_privacy).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());
        ViewSwitcher switcher = setup.findViewById(R.id.view_switcher);
        setup.findViewById(R.id.btn_accept).performClick();
        // Accepting moves the switcher from the privacy page (child 0) to the next page (child 1).
        assertEquals(1, switcher.getDisplayedChild());
        setup.findViewById(R.id.btn_customize_appearance).performClick();
        AppHarness.settle(() -> false, 200);
        // Leaving setup through the appearance button marks the tutorial as done and dismisses the
        // setup sheet.
        assertFalse(prefs().getBoolean("should_show_tutorial", true));
        assertEquals(null, main.getSupportFragmentManager().findFragmentByTag("app_setup_fragment"));
    }

    @Test
    public void exitConfirmationRemembersDontShowAgain() throws Exception {
        MainActivity main = launchReturning();
        // Back on the main screen opens the exit sheet instead of finishing right away, because
        // CONFIRM_EXIT is unset and defaults to true.
        main.onBackPressed();
        View exit = sheet(main, "exit_app_fragment").getView();
        ((CheckBox) exit.findViewById(R.id.checkbox_exit)).setChecked(true);
        exit.findViewById(R.id.btn_exit).performClick();
        AppHarness.settle(() -> false, 200);
        assertTrue(main.isFinishing());
        // The ticked box is saved as CONFIRM_EXIT false, so later backs will skip the sheet.
        assertFalse(prefs().getBoolean("CONFIRM_EXIT", true));
    }

    @Test
    public void announcementShowsItsPageAndIsClearedOnCancel() throws Exception {
        // This flag makes the RevenueCatStatusFragment sheet appear on launch with its info
        // button.
        prefs().edit().putBoolean("SHOW_ANNOUNCEMENT_1", true).commit();
        MainActivity main = launchReturning();
        View status = sheet(main, "RevenueCatStatusFragment").getView();
        status.findViewById(R.id.btn_info).performClick();
        AppHarness.settle(() -> false, 300);
        // The announcement is a framework DialogFragment, so it is looked up through
        // getFragmentManager, not the support manager.
        android.app.DialogFragment announcement = (android.app.DialogFragment) main.getFragmentManager()
                .findFragmentByTag("dialog_fragment_announcement");
        Dialog dialog = announcement.getDialog();
        WebView page = dialog.findViewById(R.id.webview);
        // The dialog's WebView loads a page bundled in the APK's assets.
        assertEquals("file:///android_asset/html/announcement.html", shadowOf(page).getLastLoadedUrl());
        dialog.cancel();
        AppHarness.settle(() -> false, 200);
        // Cancelling, not only dismissing, clears the flag so the announcement is not shown again.
        assertFalse(prefs().getBoolean("SHOW_ANNOUNCEMENT_1", true));
    }

    @Test
    public void goToSheetFillsCardsFromTypedName() throws Exception {
        MainActivity main = launchReturning();
        new GoToBottomSheetFragment().show(main.getSupportFragmentManager(), "go_to_bottom_sheet_fragment");
        GoToBottomSheetFragment goTo = (GoToBottomSheetFragment) sheet(main, "go_to_bottom_sheet_fragment");
        // The sheet loads a random subreddit over HTTP; its card is tapped only after that field
        // is set.
        AppHarness.settle(() -> goTo.randomSubreddit != null, 5000);
        goTo.randomSubredditCard.performClick();
        assertEquals(goTo.randomSubreddit.displayName, shadowOf(main).getNextStartedActivity().getStringExtra("SUBREDDIT"));

        new GoToBottomSheetFragment().show(main.getSupportFragmentManager(), "go_to_bottom_sheet_fragment");
        AppHarness.settle(() -> false, 300);
        GoToBottomSheetFragment named = (GoToBottomSheetFragment) main.getSupportFragmentManager()
                .findFragmentByTag("go_to_bottom_sheet_fragment");
        ((EditText) named.getView().findViewById(R.id.edit_text_search)).setText("pics");
        // The subreddit card is enabled only after the typed name has been looked up, so the wait
        // ends on that.
        AppHarness.settle(() -> named.subredditCard.isEnabled(), 5000);
        assertTrue(named.subredditTitle.getText().toString().contains("pics"));
        named.subredditCard.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(SubredditActivity.class.getName(), open.getComponent().getClassName());

        new GoToBottomSheetFragment().show(main.getSupportFragmentManager(), "go_to_bottom_sheet_fragment");
        GoToBottomSheetFragment again = (GoToBottomSheetFragment) sheet(main, "go_to_bottom_sheet_fragment");
        AppHarness.settle(() -> false, 300);
        ((EditText) again.getView().findViewById(R.id.edit_text_search)).setText("marbleowl");
        // The same field also looks up users; typing a user name enables the user card, which
        // opens ProfileActivity.
        AppHarness.settle(() -> again.userCard.isEnabled(), 5000);
        again.userCard.performClick();
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("marbleowl", profile.getStringExtra("USER"));
    }

    @Test
    public void pagerAndSheetFollowSubscriptionsWhileShown() throws Exception {
        MainActivity main = launchReturning();
        SessionManager session = SessionManager.getInstance();
        SubredditSearchFragment switcher = openSwitcher(main);
        // Tapping retry while signed out loads the popular subreddits used as suggestions.
        switcher.retryButton.performClick(); // the logged-out suggestions
        AppHarness.settle(() -> session.popularSubreddits.size() > 3, 5000);
        signInQuietfox();
        // Calls the login result by hand, as if the login screen had returned RESULT_OK after the
        // sign-in above.
        main.onActivityResult(CustomerInfoHandler.LOGIN_REQUEST_CODE, Activity.RESULT_OK, null);
        AppHarness.settle(() -> session.subscriptions.size() > 2, 10000);
        switcher = openSwitcher(main);
        for (Subreddit subscribed : session.subscriptions) {
            // Each subscription appears exactly once in the switcher, so the popular entries
            // loaded earlier are not added a second time.
            assertEquals(subscribed.displayName, 1, Collections.frequency(switcher.subredditList, subscribed));
        }

        // Subscribes to news straight at the server, using the session's bearer token, so the app
        // learns of it only through the refresh below.
        HttpURLConnection join = (HttpURLConnection) new URL(AppHarness.server().baseUrl()
                + "/oauth.reddit.com/api/subscribe?action=sub&sr_name=news").openConnection();
        join.setRequestMethod("POST");
        join.setRequestProperty("Authorization", "bearer " + session.authToken);
        assertEquals(200, join.getResponseCode());
        switcherMenu(switcher, R.id.action_refresh);
        // There were six subscriptions before, so more than six means news has arrived; the server
        // puts it last.
        AppHarness.settle(() -> session.subscriptions.size() > 6, 10000);
        Subreddit news = session.subscriptions.get(session.subscriptions.size() - 1);
        assertEquals("news", news.displayName);
        // The pager's list follows the refreshed subscriptions while the activity is shown.
        assertTrue(main.pagerAdapter.subreddits.contains(news));

        // false makes the jump without smooth scrolling, so the news page is current at once.
        main.viewPager.setCurrentItem(main.pagerAdapter.subreddits.indexOf(news), false);
        AppHarness.settle(() -> false, 1100);
        main.findViewById(R.id.button_menu).performClick();
        NavigationView navigation = sheet(main, "subreddit_menu_fragment").getView().findViewById(R.id.navigation_view);
        navigation.getMenu().performIdentifierAction(R.id.action_about, 0);
        SidebarFragment about = (SidebarFragment) sheet(main, "sidebar_fragment");
        // The join chip is checked for a subscribed subreddit; the wait covers the sidebar loading
        // it.
        AppHarness.settle(() -> about.joinChip != null && about.joinChip.isChecked(), 5000);
        about.joinChip.performClick();
        // Tapping the checked chip unsubscribes, and the pager drops news straight away.
        assertFalse(main.pagerAdapter.subreddits.contains(news));
    }
}
