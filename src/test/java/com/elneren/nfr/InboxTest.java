/*
 * Exercises the inbox screens against a local HTTP server reached through AppHarness, mostly
 * signed in as one test account. call() reads and writes that server directly with the bearer
 * token kept in a static field, so tests can check server state before and after UI actions;
 * reset() POSTs to it before each test and unpaid() sets PaidCustomer off after each. openInbox()
 * signs in, launches MainActivity, goes through the navigation sheet to InboxActivity and waits
 * for rows; pickCategory() and commentMenu() then drive the inbox menu sheet and the comment
 * long-press sheet. Activities started by clicks are caught with
 * shadowOf(...).getNextStartedActivity() and then built by hand from their intents.
 */
package com.elneren.nfr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.elneren.nfr.activities.CommentsActivity;
import com.elneren.nfr.activities.InboxActivity;
import com.elneren.nfr.activities.MessageActivity;
import com.elneren.nfr.activities.ProfileActivity;
import com.elneren.nfr.activities.SendMessageActivity;
import com.elneren.nfr.apis.reddit.things.Comment;
import com.elneren.nfr.apis.reddit.things.Message;
import recycler.RecyclerHolder;
import com.elneren.nfr.activities.MainActivity;
import com.google.android.material.navigation.NavigationView;
import com.revenuecat.purchases.PaidCustomer;

import app.ui.InboxMenuFragment;
import app.ui.NavigationViewFragment;
import app.ui.lists.InboxFragment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The inbox, reading and sending messages, signed in as quietfox. */
@RunWith(RobolectricTestRunner.class)
public class InboxTest {

    /**
     * Bearer token for call(); static so the helpers share it, and reassigned when a test signs in
     * as another account.
     */
    private static String token;

    @Before
    public void reset() throws Exception {
        // Runs before the test signs in, so it sends whatever token the field still holds, or none
        // on the first test.
        call("POST", "/stub/reset");
    }

    @After
    public void unpaid() {
        PaidCustomer.set(false);
    }

    /** Answers the stand-in gives quietfox for path, as raw text. */
    private static String call(String method, String path) throws Exception {
        // The path carries a host-like first segment, for example
        // "/oauth.reddit.com/message/unread", appended to the harness server's base URL.
        HttpURLConnection c = (HttpURLConnection) new URL(AppHarness.server().baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) c.setRequestProperty("Authorization", "bearer " + token);
        // setDoOutput and closing the output stream at once send a POST with an empty body.
        // getInputStream throws an IOException on an error status, which fails the test.
        if (method.equals("POST")) { c.setDoOutput(true); c.getOutputStream().close(); }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static MainActivity signedIn() throws Exception {
        // Keeps the first element returned, the token, so call() acts as the same account as the
        // UI.
        token = AppHarness.signedIn("quietfox")[0];
        return (MainActivity) AppHarness.launch();
    }

    private static InboxActivity openInbox() throws Exception {
        MainActivity main = signedIn();
        // Opens the navigation sheet, waits 200 ms for it to appear, then finds it by tag.
        main.openNavigation();
        AppHarness.settle(() -> false, 200);
        NavigationViewFragment sheet = (NavigationViewFragment) main.getSupportFragmentManager()
                .findFragmentByTag("navigation_view_fragment");
        NavigationView navigation = sheet.getView().findViewById(R.id.navigation_view);
        navigation.getMenu().performIdentifierAction(R.id.action_inbox, 0);
        AppHarness.settle(() -> false, 200);
        // Robolectric records the started activity instead of launching it, so the test checks its
        // target class and builds InboxActivity itself from that intent.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(InboxActivity.class.getName(), next.getComponent().getClassName());
        InboxActivity inbox = Robolectric.buildActivity(InboxActivity.class, next).setup().get();
        loaded(inbox);
        return inbox;
    }

    private static InboxFragment loaded(InboxActivity inbox) {
        // Waits up to 10000 ms for the fragment, its adapter and at least one loaded thing; after
        // a category switch this returns the fragment then current.
        AppHarness.settle(() -> inbox.inboxFragment != null && inbox.inboxFragment.adapter != null
                && inbox.inboxFragment.adapter.things.size() > 0, 10000);
        return inbox.inboxFragment;
    }

    private static void pickCategory(InboxActivity inbox, int itemId) {
        // Tapping the title opens the inbox menu sheet, found below by its tag.
        inbox.titleView.performClick();
        AppHarness.settle(() -> false, 200);
        InboxMenuFragment menu = (InboxMenuFragment) inbox.getSupportFragmentManager().findFragmentByTag("inbox_menu_fragment");
        NavigationView navigation = menu.getView().findViewById(R.id.navigation_view);
        navigation.getMenu().performIdentifierAction(itemId, 0);
        AppHarness.settle(() -> false, 200);
    }

    @Test
    public void inboxListsMessagesAndMarksThemRead() throws Exception {
        // Gets a token before any UI opens, so the unread list can be checked for a "t4" (message)
        // entry first; openInbox signs in again through signedIn.
        token = AppHarness.signIn("quietfox")[0];
        assertTrue(call("GET", "/oauth.reddit.com/message/unread").contains("\"t4\""));
        InboxActivity inbox = openInbox();
        InboxFragment fragment = inbox.inboxFragment;
        assertTrue(fragment.adapter.things.size() >= 2);
        assertEquals("inbox", fragment.page);
        assertFalse(fragment.adapter.things.isEmpty());
        // After a second, the unread list must hold no message entries: opening the inbox marked
        // them read on the server.
        AppHarness.settle(() -> false, 1000);
        assertFalse(call("GET", "/oauth.reddit.com/message/unread").contains("\"t4\""));
    }

    @Test
    public void inboxMenuSwitchesCategory() throws Exception {
        InboxActivity inbox = openInbox();
        pickCategory(inbox, R.id.action_sent);
        // The activity's page and title change at once; loaded() then waits for the refilled list.
        assertEquals("sent", inbox.page);
        assertEquals(inbox.getString(R.string.sent), inbox.titleView.getText().toString());
        InboxFragment sent = loaded(inbox);
        assertEquals("sent", sent.page);
        assertFalse(sent.adapter.things.isEmpty());
    }

    /**
     * Returns the first thing of the given type that passes the test, in adapter order, and fails
     * the test with an AssertionError if none does.
     */
    private static <T> T first(InboxFragment fragment, Class<T> type, java.util.function.Predicate<T> test) {
        for (Object thing : fragment.adapter.things) {
            if (type.isInstance(thing) && test.test(type.cast(thing))) return type.cast(thing);
        }
        throw new AssertionError("no such row");
    }

    private static SendMessageActivity composer(Intent intent, String to, String subject, String text) {
        // Builds a fresh composer from the intent each time, so no text is left over from an
        // earlier call; a null recipient or subject leaves that field as the intent set it.
        SendMessageActivity send = Robolectric.buildActivity(SendMessageActivity.class, intent).setup().get();
        if (to != null) send.recipientField.setText(to);
        if (subject != null) send.subjectField.setText(subject);
        send.messageField.setText(text);
        send.fab.performClick();
        // Waits up to 10000 ms for the activity to finish, which happens only if the send was
        // accepted.
        AppHarness.settle(send::isFinishing, 10000);
        return send;
    }

    @Test
    public void conversationOpensAndTheFabRepliesToTheOtherSide() throws Exception {
        InboxActivity inbox = openInbox();
        InboxFragment fragment = inbox.inboxFragment;
        Message thread = first(fragment, Message.class, m -> "marbleowl".equals(m.author));
        int position = fragment.adapter.things.indexOf(thread);
        // Creates and binds the row straight through the adapter, without waiting for the
        // RecyclerView to lay it out, so the body's click handler is attached.
        RecyclerHolder holder = fragment.adapter.createViewHolder(fragment.recyclerView, fragment.adapter.getItemViewType(position));
        fragment.adapter.bindViewHolder(holder, position);
        ((app.post.holder.MessageViewHolder) holder).bodyView.performClick();
        Intent open = shadowOf(inbox).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), open.getComponent().getClassName());

        MessageActivity conversation = Robolectric.buildActivity(MessageActivity.class, open).setup().get();
        AppHarness.settle(() -> conversation.messageFragment != null && conversation.messageFragment.adapter != null
                && !conversation.messageFragment.adapter.items.isEmpty(), 5000);
        // Both scroll buttons are pressed before the reply button, with no assertion on their
        // effect.
        conversation.fabDown.performClick();
        conversation.fabUp.performClick();
        conversation.findViewById(R.id.fab).performClick();
        Intent reply = shadowOf(conversation).getNextStartedActivity();
        assertEquals(SendMessageActivity.class.getName(), reply.getComponent().getClassName());
        // The reply intent carries the message being answered, and it must be the other account's
        // message.
        Message target = reply.getParcelableExtra("REPLY_TO_MESSAGE");
        assertEquals("marbleowl", target.author);

        // Recipient and subject stay null, so the composer keeps what the reply intent filled in;
        // only the body is typed.
        SendMessageActivity send = composer(reply, null, null, "Thanks, will do!");
        assertTrue(send.isFinishing());
        assertTrue(call("GET", "/oauth.reddit.com/message/sent").contains("Thanks, will do!"));
    }

    @Test
    public void composeRefusesBlanksThenSendsANewMessage() throws Exception {
        InboxActivity inbox = openInbox();
        pickCategory(inbox, R.id.action_send_message);
        Intent intent = shadowOf(inbox).getNextStartedActivity();
        assertEquals(SendMessageActivity.class.getName(), intent.getComponent().getClassName());
        // Three attempts with one blank field each must stay open and show the matching toast; the
        // composer checks recipient, subject and body.
        assertFalse(composer(intent, "", "Hello", "Body").isFinishing());
        assertEquals(inbox.getString(R.string.recipient_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(composer(intent, "pixelmoth", "", "Body").isFinishing());
        assertEquals(inbox.getString(R.string.subject_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(composer(intent, "pixelmoth", "Hello", "").isFinishing());
        assertEquals(inbox.getString(R.string.message_empty), ShadowToast.getTextOfLatestToast());

        assertTrue(composer(intent, "pixelmoth", "Palette", "Shall we start with sixteen colours?").isFinishing());
        assertTrue(call("GET", "/oauth.reddit.com/message/sent").contains("Shall we start with sixteen colours?"));
        // Switches the static token to the recipient, so the next call reads that account's inbox.
        token = AppHarness.signIn("pixelmoth")[0];
        assertTrue(call("GET", "/oauth.reddit.com/message/inbox").contains("Shall we start with sixteen colours?"));
    }

    @Test
    public void commentReplyOpensInItsThread() throws Exception {
        InboxActivity inbox = openInbox();
        pickCategory(inbox, R.id.action_comment_replies);
        InboxFragment replies = loaded(inbox);
        Comment comment = first(replies, Comment.class, c -> true);
        // Calls the adapter's comment callback directly rather than tapping a row; the started
        // intent's data must be the comment's context link, which points into a comments thread.
        replies.adapter.commentCallback.onCommentContextClicked(comment);
        Intent open = shadowOf(inbox).getNextStartedActivity();
        assertEquals(CommentsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(comment.context, open.getDataString());
        assertTrue(open.getDataString().contains("/comments/"));
    }

    /** Long-presses the first row, a comment, and returns the comment menu sheet it opens. */
    private static NavigationView commentMenu(InboxActivity inbox) {
        // Waits up to 3000 ms for position 0 to have a holder; the cast requires that row to be a
        // comment.
        androidx.recyclerview.widget.RecyclerView list = inbox.inboxFragment.recyclerView;
        AppHarness.settle(() -> list.findViewHolderForAdapterPosition(0) != null, 3000);
        ((holder.CommentViewHolder) list.findViewHolderForAdapterPosition(0)).commentView.performLongClick();
        AppHarness.settle(() -> false, 200);
        return inbox.getSupportFragmentManager().findFragmentByTag("comment_menu_fragment").getView().findViewById(R.id.navigation_view);
    }

    @Test
    public void aPostReplysMenuSavesCopiesSharesAndOpensTheAuthor() throws Exception {
        InboxActivity inbox = openInbox();
        pickCategory(inbox, R.id.action_post_replies);
        // commentMenu() is called again before each action below, so each action runs on a freshly
        // opened sheet.
        Comment comment = (Comment) loaded(inbox).adapter.things.get(0);
        commentMenu(inbox).getMenu().performIdentifierAction(R.id.action_save, 0);
        AppHarness.settle(() -> false, 1000);
        // The save is checked on the server: the account's saved listing must contain the
        // comment's name.
        assertTrue(call("GET", "/oauth.reddit.com/user/quietfox/saved").contains(comment.name));
        commentMenu(inbox).getMenu().performIdentifierAction(R.id.action_copy, 0);
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) inbox
                .getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals(comment.body, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        commentMenu(inbox).getMenu().performIdentifierAction(R.id.action_share, 0);
        // The started intent wraps the real share intent in EXTRA_INTENT, as a chooser does, so
        // its text is read from the inner intent.
        Intent share = shadowOf(inbox).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://www.reddit.com" + comment.permalink, share.getStringExtra(Intent.EXTRA_TEXT));
        // The author chip sits in the sheet's header; clicking it must open ProfileActivity with
        // the comment's author in the USER extra.
        commentMenu(inbox).getHeaderView(0).findViewById(R.id.chip_author).performClick();
        Intent author = shadowOf(inbox).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), author.getComponent().getClassName());
        assertEquals(comment.author, author.getStringExtra("USER"));
    }
}
