/*
 * Checks account handling through MainActivity's navigation sheet and AccountMenuFragment. Adding
 * an account goes to SubscriptionActivity while PaidCustomer is unpaid and to LoginActivity once
 * paid; there the sign-in redirect is replayed, so MainActivity signs in and loads the account.
 * Switching and removing accounts are checked against the stored account list, the token
 * preferences and the server's refresh backend. The unread-mail notice is checked to show only
 * once on a thread screen.
 */
package com.elneren.nfr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.elneren.nfr.activities.CommentsActivity;
import com.elneren.nfr.activities.InboxActivity;
import com.elneren.nfr.activities.LoginActivity;
import com.elneren.nfr.activities.MainActivity;
import com.elneren.nfr.activities.SubscriptionActivity;
import com.google.android.material.navigation.NavigationView;
import com.revenuecat.purchases.PaidCustomer;

import accounts.AccountStore;
import app.network.SessionManager;
import app.ui.AccountMenuFragment;
import app.ui.NavigationViewFragment;
import app.ui.RedditMailNotificationFragment;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Adding an account through the sign-in screen, behind the purchase check. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    @After
    public void tearDown() {
        // Both AppHarness.signedIn and addedAccountIsSignedInAndLoaded set the paid flag through a
        // static call, so it is cleared here for the next test.
        PaidCustomer.set(false);
    }

    private static ShadowActivity.IntentForResult addAccount(MainActivity main) {
        main.openNavigation();
        // A supplier that never returns true makes settle run for its whole time, so this is a
        // fixed 200 ms pause that lets the sheet fragment attach.
        AppHarness.settle(() -> false, 200);
        NavigationViewFragment sheet = (NavigationViewFragment) main.getSupportFragmentManager()
                .findFragmentByTag("navigation_view_fragment");
        NavigationView navigation = sheet.getView().findViewById(R.id.navigation_view);
        navigation.getMenu().performIdentifierAction(R.id.action_add_account, 0);
        AppHarness.settle(() -> false, 300);
        // Robolectric only records the start; the returned entry holds the intent and request
        // code, and taking it removes it from the queue.
        return shadowOf(main).getNextStartedActivityForResult();
    }

    @Test
    public void unpaidUserIsLedToSubscribeInstead() throws Exception {
        MainActivity main = (MainActivity) AppHarness.launch();
        Intent next = addAccount(main).intent;
        assertEquals(SubscriptionActivity.class.getName(), next.getComponent().getClassName());
        assertNull(SessionManager.getInstance().username);
    }

    @Test
    public void addedAccountIsSignedInAndLoaded() throws Exception {
        PaidCustomer.set(true);
        MainActivity main = (MainActivity) AppHarness.launch();
        ShadowActivity.IntentForResult started = addAccount(main);
        assertEquals(LoginActivity.class.getName(), started.intent.getComponent().getClassName());

        // Robolectric does not launch recorded starts, so the sign-in screen is built here from
        // the recorded intent.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started.intent).setup().get();
        login.findViewById(R.id.btn_content_policy).performClick();
        Intent policy = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertTrue(policy.getDataString().contains("content-policy"));
        // The redirect is built with login.state, so it carries the same state value the screen
        // generated, plus a sign-in code from the server.
        String redirect = AppHarness.authorize("marbleowl", login.state);
        // Hands the redirect to the screen's WebViewClient as if the web view were navigating to
        // it.
        shadowOf(login.webView).getWebViewClient().shouldOverrideUrlLoading(login.webView, redirect);
        AppHarness.settle(login::isFinishing, 10000);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());

        // Robolectric does not pass results between activities on its own, so the OK result is
        // delivered to MainActivity by hand.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, null);
        SessionManager session = SessionManager.getInstance();
        assertEquals("marbleowl", session.username);
        assertNotNull(session.authToken);
        // The account details are not loaded yet when the result is handled, so this waits up to
        // 10 s for them.
        AppHarness.settle(() -> session.account != null, 10000);
        assertEquals("marbleowl", session.account.name);
        main.openNavigation();
        AppHarness.settle(() -> false, 300);
        NavigationViewFragment sheet = (NavigationViewFragment) main.getSupportFragmentManager()
                .findFragmentByTag("navigation_view_fragment");
        NavigationView navigation = sheet.getView().findViewById(R.id.navigation_view);
        TextView name = navigation.getHeaderView(0).findViewById(R.id.user_name);
        assertEquals("marbleowl", name.getText().toString());
    }

    /**
     * Shows the per-account menu for username under the USERNAME argument, runs itemId from its
     * NavigationView, then pauses 300 ms so the action's work reaches the main looper.
     */
    private static void menuAction(MainActivity main, String username, int itemId) {
        AccountMenuFragment menu = new AccountMenuFragment();
        Bundle arguments = new Bundle();
        arguments.putString("USERNAME", username);
        menu.setArguments(arguments);
        menu.show(main.getSupportFragmentManager(), "account_menu_fragment");
        AppHarness.settle(() -> false, 200);
        NavigationView navigation = menu.getView().findViewById(R.id.navigation_view);
        navigation.getMenu().performIdentifierAction(itemId, 0);
        AppHarness.settle(() -> false, 300);
    }

    @Test
    public void switchingAndRemovingAccounts() throws Exception {
        // tokens holds each user's access and refresh token in argument order, {quietfox access,
        // quietfox refresh, marbleowl access, marbleowl refresh}. So tokens[2] is marbleowl's
        // access token, tokens[3] its refresh token, and tokens[1] quietfox's refresh token.
        String[] tokens = AppHarness.signedIn("quietfox", "marbleowl");
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("com.elneren.nfr_preferences", 0);
        MainActivity main = (MainActivity) AppHarness.launch();
        SessionManager session = SessionManager.getInstance();
        assertEquals("quietfox", session.username);

        menuAction(main, "marbleowl", R.id.action_switch);
        // After the switch the stored list is reordered with marbleowl first, and the session
        // carries marbleowl's access token.
        assertEquals(Arrays.asList("marbleowl", "quietfox"), AccountStore.decode(prefs.getString("KEY_ACCOUNTS_LIST", null)));
        assertEquals("marbleowl", session.username);
        assertEquals(tokens[2], session.authToken);

        menuAction(main, "marbleowl", R.id.action_remove);
        assertEquals(Arrays.asList("quietfox"), AccountStore.decode(prefs.getString("KEY_ACCOUNTS_LIST", null)));
        // Removal deletes the account's stored refresh token as well as its list entry.
        assertNull(prefs.getString("marbleowl_refreshtoken", null));
        assertNull(session.username);
        // The removed account's refresh token is revoked at the backend.
        AppHarness.settle(() -> !AppHarness.canRefresh(tokens[3]), 5000);
        assertFalse(AppHarness.canRefresh(tokens[3]));
        assertTrue(AppHarness.canRefresh(tokens[1]));
    }

    @Test
    public void removingTheOtherAccountRevokesOnlyItsToken() throws Exception {
        String[] tokens = AppHarness.signedIn("quietfox", "marbleowl");
        MainActivity main = (MainActivity) AppHarness.launch();
        menuAction(main, "marbleowl", R.id.action_remove);
        // Revocation is not finished when the menu action returns, so the test waits up to 5 s for
        // the server to refuse the token.
        assertTrue(AppHarness.settle(() -> !AppHarness.canRefresh(tokens[3]), 5000));
        // Advances the main looper clock by five seconds so delayed posts run. After that
        // MainActivity has recorded a new start, and a MainActivity is built here from that
        // intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Robolectric.buildActivity(MainActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        SessionManager session = SessionManager.getInstance();
        assertTrue(AppHarness.settle(() -> session.account != null, 10000));
        assertEquals("quietfox", session.account.name);
    }

    private static CommentsActivity openThread() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentsActivity.class).putExtra("THREAD_ID", "t3_askq1");
        CommentsActivity thread = Robolectric.buildActivity(CommentsActivity.class, intent).setup().get();
        AppHarness.settle(() -> false, 300);
        return thread;
    }

    @Test
    public void unreadMailNoticeShowsOnceAndOpensTheInbox() throws Exception {
        AppHarness.signedIn("pixelmoth");
        // Sends a message to pixelmoth as ferngrove straight to the server's compose endpoint, so
        // pixelmoth has mail before the app launches.
        HttpURLConnection compose = (HttpURLConnection) new URL(AppHarness.server().baseUrl() + "/oauth.reddit.com/api/compose").openConnection();
        compose.setRequestProperty("Authorization", "bearer " + AppHarness.signIn("ferngrove")[0]);
        compose.setDoOutput(true);
        compose.getOutputStream().write("to=pixelmoth&subject=Hello&text=Welcome".getBytes(StandardCharsets.UTF_8));
        assertEquals(200, compose.getResponseCode());
        AppHarness.launch();
        // The launch signs pixelmoth in, and the thread is opened only once the account has
        // loaded.
        assertTrue(AppHarness.settle(() -> SessionManager.getInstance().account != null, 10000));

        CommentsActivity thread = openThread();
        RedditMailNotificationFragment notice = (RedditMailNotificationFragment) thread.getSupportFragmentManager()
                .findFragmentByTag("reddit_mail_notification_fragment");
        notice.rootView.findViewById(R.id.btn_action).performClick();
        assertEquals(InboxActivity.class.getName(), shadowOf(thread).getNextStartedActivity().getComponent().getClassName());
        // A second thread screen has no notice, so the notice is shown only once.
        assertNull(openThread().getSupportFragmentManager().findFragmentByTag("reddit_mail_notification_fragment"));
    }
}
