package com.elneren.nfr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;

import com.elneren.nfr.activities.InboxActivity;
import com.elneren.nfr.activities.MainActivity;
import com.google.android.material.navigation.NavigationView;

import accounts.AccountStore;
import app.ui.InboxMenuFragment;
import app.ui.NavigationViewFragment;
import app.ui.lists.InboxFragment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The inbox, reading and sending messages, signed in as quietfox. */
@RunWith(RobolectricTestRunner.class)
public class InboxTest {

    private static String token;

    @Before
    public void reset() throws Exception {
        call("POST", "/stub/reset");
    }

    /** Answers the stand-in gives quietfox for path, as raw text. */
    private static String call(String method, String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(AppHarness.server().baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) c.setRequestProperty("Authorization", "bearer " + token);
        if (method.equals("POST")) { c.setDoOutput(true); c.getOutputStream().close(); }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static MainActivity signedIn() throws Exception {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("com.elneren.nfr_preferences", 0);
        String[] tokens = AppHarness.signIn("quietfox");
        token = tokens[0];
        prefs.edit().putString("KEY_ACCOUNTS_LIST", AccountStore.encode(Arrays.asList("quietfox")))
                .putString("quietfox_accesstoken", tokens[0]).putString("quietfox_refreshtoken", tokens[1]).commit();
        return (MainActivity) AppHarness.launch();
    }

    private static InboxActivity openInbox() throws Exception {
        MainActivity main = signedIn();
        main.openNavigation();
        AppHarness.settle(() -> false, 200);
        NavigationViewFragment sheet = (NavigationViewFragment) main.getSupportFragmentManager()
                .findFragmentByTag("navigation_view_fragment");
        NavigationView navigation = sheet.getView().findViewById(R.id.navigation_view);
        navigation.getMenu().performIdentifierAction(R.id.action_inbox, 0);
        AppHarness.settle(() -> false, 200);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(InboxActivity.class.getName(), next.getComponent().getClassName());
        InboxActivity inbox = Robolectric.buildActivity(InboxActivity.class, next).setup().get();
        loaded(inbox);
        return inbox;
    }

    private static InboxFragment loaded(InboxActivity inbox) {
        AppHarness.settle(() -> inbox.inboxFragment != null && inbox.inboxFragment.adapter != null
                && inbox.inboxFragment.adapter.things.size() > 0, 10000);
        return inbox.inboxFragment;
    }

    private static void pickCategory(InboxActivity inbox, int itemId) {
        inbox.titleView.performClick();
        AppHarness.settle(() -> false, 200);
        InboxMenuFragment menu = (InboxMenuFragment) inbox.getSupportFragmentManager().findFragmentByTag("inbox_menu_fragment");
        NavigationView navigation = menu.getView().findViewById(R.id.navigation_view);
        navigation.getMenu().performIdentifierAction(itemId, 0);
        AppHarness.settle(() -> false, 200);
    }

    @Test
    public void inboxListsMessagesAndMarksThemRead() throws Exception {
        InboxActivity inbox = openInbox();
        InboxFragment fragment = inbox.inboxFragment;
        assertTrue(fragment.adapter.things.size() >= 2);
        assertEquals("inbox", fragment.page);
        assertFalse(fragment.adapter.things.isEmpty());
        AppHarness.settle(() -> false, 1000);
        assertFalse(call("GET", "/oauth.reddit.com/message/unread").contains("\"t4\""));
    }

    @Test
    public void inboxMenuSwitchesCategory() throws Exception {
        InboxActivity inbox = openInbox();
        pickCategory(inbox, R.id.action_sent);
        assertEquals("sent", inbox.page);
        assertEquals(inbox.getString(R.string.sent), inbox.titleView.getText().toString());
        InboxFragment sent = loaded(inbox);
        assertEquals("sent", sent.page);
        assertFalse(sent.adapter.things.isEmpty());
    }
}
