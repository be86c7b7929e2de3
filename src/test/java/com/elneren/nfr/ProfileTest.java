/*
 * Robolectric tests drive the profile screen against the HTTP server from AppHarness. Helpers sign
 * a user in, seed state by posting form requests to the API, and open ProfileActivity for a user
 * name, waiting until its account loads or the activity finishes. Sections are switched through
 * the bottom-sheet menu, which is reopened by the floating button before every action. Each list
 * read waits until the fragment shows that section and has stopped loading. Expected lists come
 * from RedditApi.getFeed on the same server with over-18 links dropped, so assertions compare the
 * screen with the server.
 */
package com.elneren.nfr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.elneren.nfr.activities.ProfileActivity;

import app.ui.lists.ProfilePageFragment;

import android.view.MenuItem;

import app.network.RedditApi;
import app.ui.ProfileMenuFragment;
import app.ui.handlers.EventDispatcher;
import com.elneren.nfr.activities.SendMessageActivity;
import com.elneren.nfr.apis.reddit.things.Account;
import com.google.android.material.navigation.NavigationView;
import com.revenuecat.purchases.PaidCustomer;
import model.Thing;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import static org.robolectric.Shadows.shadowOf;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The profile screen: opening a user, its sections, sort, menu sheet, block, friend and message. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Runs after every test and clears the paid flag, so a paid state set in one test cannot
     * change what the next one sees.
     */
    @After
    public void unpaid() {
        PaidCustomer.set(false);
    }

    /**
     * Builds ProfileActivity with the user name in the USER extra and runs it through setup, which
     * takes it to the resumed state.
     */
    private static ProfileActivity open(String user) {
        AppHarness.server();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class).putExtra("USER", user);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
        // Waits on either outcome: an unknown or suspended user makes the activity finish without
        // an account, so waiting on the account alone would use the full 10 seconds for nothing.
        AppHarness.settle(() -> profile.account != null || profile.isFinishing(), 10000);
        return profile;
    }

    /**
     * Returns 0 while the page fragment or its adapter is still null, so callers can poll it
     * before the list exists.
     */
    private static int shown(ProfileActivity profile) {
        ProfilePageFragment page = profile.profileFragment;
        return page == null || page.postAdapter == null ? 0 : page.postAdapter.things.size();
    }

    /**
     * Most tests act as this one default user.
     */
    private static String signedIn() throws Exception {
        return signedIn("quietfox");
    }

    private static String signedIn(String user) throws Exception {
        // Element 0 of the returned array is used as the bearer token for post.
        String token = AppHarness.signedIn(user)[0];
        // The app is launched after sign-in so it starts with that session.
        AppHarness.launch();
        return token;
    }

    /** Posts form fields to the stand-in's forum API as the signed-in user. */
    private static void post(String token, String path, String form) throws Exception {
        // The API host is carried as a path segment after the server's base URL, so requests reach
        // the same server the app talks to.
        HttpURLConnection c = (HttpURLConnection) new URL(AppHarness.server().baseUrl() + "/oauth.reddit.com" + path)
                .openConnection();
        c.setRequestProperty("Authorization", "bearer " + token);
        // Turning on output makes HttpURLConnection send a POST with the form as its body.
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        // getResponseCode sends the request and blocks until the response arrives; anything other
        // than 200 fails the test at the seeding step.
        assertEquals(200, c.getResponseCode());
    }

    /**
     * Opens the profile menu sheet and returns its NavigationView. Each call clicks the floating
     * button again, so the tests call this before every menu action.
     */
    private static NavigationView menu(ProfileActivity profile) {
        profile.fab.performClick();
        // A condition that is never true turns settle into a fixed 200 ms wait, giving the sheet
        // fragment time to attach before it is looked up by tag.
        AppHarness.settle(() -> false, 200);
        ProfileMenuFragment sheet = (ProfileMenuFragment) profile.getSupportFragmentManager()
                .findFragmentByTag("profile_menu_fragment");
        return sheet.getView().findViewById(R.id.navigation_view);
    }

    /**
     * Collects the Thing names in the section's adapter once the page has settled. Every item must
     * be a Thing, or the cast throws.
     */
    private static List<String> names(ProfileActivity profile, String page) {
        // Switching sections changes pageName and reloads, so without this wait the previous
        // section's list, or a half-loaded one, would be read.
        AppHarness.settle(() -> profile.profileFragment != null && page.equals(profile.profileFragment.pageName)
                && profile.profileFragment.postAdapter != null && !profile.profileFragment.isLoading, 10000);
        List<String> names = new ArrayList<>();
        for (Object thing : profile.profileFragment.postAdapter.things) {
            names.add(((Thing) thing).name);
        }
        return names;
    }

    /** Scrolls the section's list to its last row until no further page comes. */
    private static List<String> scrolledToEnd(ProfileActivity profile, String page) {
        List<String> names = names(profile, page);
        int before;
        do {
            before = names.size();
            // Scrolling to the last row makes the list ask for its next page. If the first load
            // holds 25 names, it scrolls to index 24; a second page grows the list to 50, so the
            // loop repeats, and a scroll that adds nothing ends it.
            profile.profileFragment.recyclerView.scrollToPosition(before - 1);
            names = names(profile, page);
        } while (names.size() > before);
        return names;
    }

    /**
     * Fetches a listing straight from the server in the given sort and time. Over-18 links are
     * dropped, while comments and other non-link things are always kept.
     */
    private static List<String> server(String path, String sort, String time) throws Exception {
        List<String> names = new ArrayList<>();
        for (Object thing : RedditApi.getFeed(path, sort, time, null)) {
            if (!(thing instanceof com.elneren.nfr.apis.reddit.things.Link)
                    || !((com.elneren.nfr.apis.reddit.things.Link) thing).over18) { // adult content is off
                names.add(((Thing) thing).name);
            }
        }
        return names;
    }

    @Test
    public void sectionsFromTheMenuShowWhatWasSavedAndHiddenAndSortReloads() throws Exception {
        String token = signedIn();
        // Seeds one saved post and one hidden post through the API before the profile opens.
        post(token, "/api/save", "id=t3_lnk1");
        post(token, "/api/hide", "id=t3_gal1");
        ProfileActivity profile = open("quietfox");
        // performIdentifierAction runs the handler for the item with that id, as a tap on the menu
        // entry would.
        menu(profile).getMenu().performIdentifierAction(R.id.action_saved, 0);
        assertTrue(names(profile, "saved").contains("t3_lnk1"));
        menu(profile).getMenu().performIdentifierAction(R.id.action_hidden, 0);
        assertTrue(names(profile, "hidden").contains("t3_gal1"));
        menu(profile).getMenu().performIdentifierAction(R.id.action_comments, 0);
        // Comments open in hot order, so the screen must match the server's hot listing item for
        // item.
        assertEquals(server("/user/quietfox/comments/", "hot", null), names(profile, "comments"));

        // Feeds a fake top/all menu item into EventDispatcher and waits 300 ms. The reloaded
        // comments must then match the server's top, all-time order.
        new EventDispatcher(10, profile).onMenuItemClick(new RoboMenuItem(R.id.sort_top_all));
        AppHarness.settle(() -> false, 300);
        assertEquals(server("/user/quietfox/comments/", "top", "all"), names(profile, "comments"));
    }

    @Test
    public void eachSectionPagesToItsEndWithWhatWasSavedHiddenAndVoted() throws Exception {
        String token = signedIn("ferngrove");
        List<String> saved = new ArrayList<>();
        // Reads the posts array from the seed file in the working directory.
        for (Object post : (org.json.simple.JSONArray) ((org.json.simple.JSONObject) new org.json.simple.parser.JSONParser()
                .parse(new java.io.FileReader("stubs/seed.json"))).get("posts")) {
            org.json.simple.JSONObject json = (org.json.simple.JSONObject) post;
            // Only posts outside nsfw_art that are not marked over_18 are saved and hidden; these
            // are the posts the section can show with adult content off.
            if (!"nsfw_art".equals(json.get("sr")) && !Boolean.TRUE.equals(json.get("over_18"))) {
                saved.add("t3_" + json.get("id"));
                post(token, "/api/save", "id=t3_" + json.get("id"));
                post(token, "/api/hide", "id=t3_" + json.get("id"));
            }
        }
        post(token, "/api/vote", "id=t3_lnk1&dir=1");
        post(token, "/api/vote", "id=t3_img1&dir=-1");
        ProfileActivity profile = open("ferngrove");
        // Checks that the seed produced more than 50 saved posts before the sections are paged
        // through.
        assertTrue(saved.size() > 50);
        menu(profile).getMenu().performIdentifierAction(R.id.action_saved, 0);
        // Compared as sets, so only membership counts and the paging order does not.
        assertEquals(new java.util.HashSet<>(saved), new java.util.HashSet<>(scrolledToEnd(profile, "saved")));
        menu(profile).getMenu().performIdentifierAction(R.id.action_hidden, 0);
        // Hidden is checked only by count, which must equal the number of posts hidden above.
        assertEquals(saved.size(), scrolledToEnd(profile, "hidden").size());
        menu(profile).getMenu().performIdentifierAction(R.id.action_upvoted, 0);
        // dir=1 upvotes and dir=-1 downvotes, so each vote section holds exactly its one post.
        assertEquals(Arrays.asList("t3_lnk1"), scrolledToEnd(profile, "upvoted"));
        menu(profile).getMenu().performIdentifierAction(R.id.action_downvoted, 0);
        assertEquals(Arrays.asList("t3_img1"), scrolledToEnd(profile, "downvoted"));
        menu(profile).getMenu().performIdentifierAction(R.id.action_posts, 0);
        assertEquals(server("/user/ferngrove/submitted/", "hot", null), scrolledToEnd(profile, "submitted"));
        menu(profile).getMenu().performIdentifierAction(R.id.action_overview, 0);
        assertEquals(server("/user/ferngrove/overview/", "hot", null), scrolledToEnd(profile, "overview"));
        post(token, "/api/vote", "id=t3_lnk1&dir=0"); // the scores other test classes read stay as seeded
        post(token, "/api/vote", "id=t3_img1&dir=0");
    }

    @Test
    public void menuShowsTrophiesAndBlocksFriendsAndMessagesTheUser() throws Exception {
        // Signs in as the default user and then opens another user's profile.
        signedIn();
        ProfileActivity profile = open("tidecaller");
        NavigationView navigation = menu(profile);
        ProfileMenuFragment sheet = (ProfileMenuFragment) profile.getSupportFragmentManager()
                .findFragmentByTag("profile_menu_fragment");
        // Trophies load after the sheet opens, so this waits until the adapter has items before
        // checking that there is exactly one.
        AppHarness.settle(() -> sheet.trophiesView.getAdapter() != null
                && sheet.trophiesView.getAdapter().getItemCount() > 0, 10000);
        assertEquals(1, sheet.trophiesView.getAdapter().getItemCount());
        android.view.View header = navigation.getHeaderView(0);
        // Each karma chip shows a toast, and its text is checked for the expected figure.
        header.findViewById(R.id.chip_post_karma).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("322"));
        header.findViewById(R.id.chip_comment_karma).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("5"));
        assertFalse(((android.widget.TextView) header.findViewById(R.id.user_age)).getText().toString().isEmpty());

        // The friend action toggles: the first run makes the user a friend, and the second removes
        // the friend again.
        navigation.getMenu().performIdentifierAction(R.id.action_friend, 0);
        AppHarness.settle(() -> false, 1000);
        assertTrue(RedditApi.getAccount("tidecaller").isFriend);
        navigation.getMenu().performIdentifierAction(R.id.action_friend, 0);
        AppHarness.settle(() -> false, 1000);
        assertFalse(RedditApi.getAccount("tidecaller").isFriend);

        navigation.getMenu().performIdentifierAction(R.id.action_message, 0);
        // Messaging starts SendMessageActivity with the profile's user as MESSAGE_RECIPIENT.
        Intent message = shadowOf(profile).getNextStartedActivity();
        assertEquals(SendMessageActivity.class.getName(), message.getComponent().getClassName());
        assertEquals("tidecaller", message.getStringExtra("MESSAGE_RECIPIENT"));

        // Blocking asks for confirmation first: the menu action alone leaves the user unblocked,
        // and only the snackbar action blocks the user.
        navigation.getMenu().performIdentifierAction(R.id.action_block_user, 0);
        AppHarness.settle(() -> false, 200);
        assertFalse(RedditApi.getAccount("tidecaller").isBlocked);
        profile.getWindow().getDecorView().findViewById(R.id.snackbar_action).performClick();
        AppHarness.settle(() -> false, 1000);
        assertTrue(RedditApi.getAccount("tidecaller").isBlocked);
    }

    @Test
    public void tappingACommentOpensItInItsThread() throws Exception {
        ProfileActivity profile = open("marbleowl");
        // Switches straight to the comments section without going through the menu.
        profile.showCategory(null, "comments");
        List<String> names = names(profile, "comments");
        com.elneren.nfr.apis.reddit.things.Comment comment =
                (com.elneren.nfr.apis.reddit.things.Comment) profile.profileFragment.postAdapter.things.get(0);
        // The row view holder exists only after layout, so this waits for row 0 before clicking
        // it.
        AppHarness.settle(() -> profile.profileFragment.recyclerView.findViewHolderForAdapterPosition(0) != null, 3000);
        holder.CommentViewHolder row = (holder.CommentViewHolder)
                profile.profileFragment.recyclerView.findViewHolderForAdapterPosition(0);
        row.commentView.performClick();
        Intent thread = shadowOf(profile).getNextStartedActivity();
        assertEquals(com.elneren.nfr.activities.CommentsActivity.class.getName(), thread.getComponent().getClassName());
        assertEquals(comment.linkId, thread.getStringExtra("THREAD_ID"));
        assertEquals(comment.id, thread.getStringExtra("THREAD_JUMP_TO_COMMENT_ID"));
        // The parent fullname loses its t3_ prefix, so a parent of t3_x is sent as x, and a parent
        // with another prefix passes through unchanged.
        assertEquals(comment.parentId.replace("t3_", ""), thread.getStringExtra("THREAD_CONTINUE_PARENT_ID"));
    }

    @Test
    public void aCommentsMenuSavesCopiesAndSharesIt() throws Exception {
        signedIn();
        ProfileActivity profile = open("quietfox");
        profile.showCategory(null, "comments");
        names(profile, "comments");
        com.elneren.nfr.apis.reddit.things.Comment comment =
                (com.elneren.nfr.apis.reddit.things.Comment) profile.profileFragment.postAdapter.things.get(0);
        AppHarness.settle(() -> profile.profileFragment.recyclerView.findViewHolderForAdapterPosition(0) != null, 3000);
        ((holder.CommentViewHolder) profile.profileFragment.recyclerView.findViewHolderForAdapterPosition(0))
                .commentView.performLongClick();
        // A long click on the row opens the comment menu sheet, and this wait lets it attach
        // before it is found by tag.
        AppHarness.settle(() -> false, 200);
        androidx.fragment.app.Fragment sheet = profile.getSupportFragmentManager().findFragmentByTag("comment_menu_fragment");
        NavigationView navigation = sheet.getView().findViewById(R.id.navigation_view);
        navigation.getMenu().performIdentifierAction(R.id.action_save, 0);
        AppHarness.settle(() -> false, 1000);
        // After the save, the server's saved listing for the user must contain the comment's
        // fullname.
        assertTrue(server("/user/quietfox/saved/", null, null).contains(comment.name));

        ((holder.CommentViewHolder) profile.profileFragment.recyclerView.findViewHolderForAdapterPosition(0))
                .commentView.performLongClick();
        AppHarness.settle(() -> false, 200);
        // Each action runs from a freshly opened sheet, which is found again by its tag.
        sheet = profile.getSupportFragmentManager().findFragmentByTag("comment_menu_fragment");
        ((NavigationView) sheet.getView().findViewById(R.id.navigation_view)).getMenu()
                .performIdentifierAction(R.id.action_copy, 0);
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) profile
                .getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        // Copy must put the comment body, unchanged, as the first clip item.
        assertEquals(comment.body, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        ((holder.CommentViewHolder) profile.profileFragment.recyclerView.findViewHolderForAdapterPosition(0))
                .commentView.performLongClick();
        AppHarness.settle(() -> false, 200);
        sheet = profile.getSupportFragmentManager().findFragmentByTag("comment_menu_fragment");
        ((NavigationView) sheet.getView().findViewById(R.id.navigation_view)).getMenu()
                .performIdentifierAction(R.id.action_share, 0);
        // The started intent wraps the share intent in EXTRA_INTENT, as a chooser does, so the
        // shared text is read from the inner intent.
        Intent share = shadowOf(profile).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://www.reddit.com" + comment.permalink, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aFeedRowsAuthorAndAUserLinkOpenTheProfile() throws Exception {
        com.elneren.nfr.activities.MainActivity main = (com.elneren.nfr.activities.MainActivity) AppHarness.launch();
        AppHarness.settle(() -> main.pagerAdapter.findFirstFragment() != null
                && main.pagerAdapter.findFirstFragment().recyclerView.findViewHolderForAdapterPosition(0) != null, 10000);
        Object row = main.pagerAdapter.findFirstFragment().recyclerView.findViewHolderForAdapterPosition(0);
        // The first feed row may use either post holder layout, and each layout names its author
        // chip differently.
        if (row instanceof app.post.holder.PostViewHolder) {
            ((app.post.holder.PostViewHolder) row).authorChip.performClick();
        } else {
            ((app.post.holder.PostViewHolder2) row).chipAuthor.performClick();
        }
        Intent fromRow = shadowOf(main).getNextStartedActivity();
        // Replays the intent from the author chip to check that it opens the profile of the user
        // named in its USER extra.
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, fromRow).setup().get();
        AppHarness.settle(() -> profile.account != null, 10000);
        assertEquals(fromRow.getStringExtra("USER"), profile.account.name);

        // A web link to a user page is sent to IntentDispatcher, which must turn it into a
        // ProfileActivity intent for that user.
        Intent link = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://www.reddit.com/u/tidecaller"))
                .setClass(RuntimeEnvironment.getApplication(), IntentDispatcher.class);
        IntentDispatcher dispatcher = Robolectric.buildActivity(IntentDispatcher.class, link).setup().get();
        Intent opened = shadowOf(dispatcher).getNextStartedActivity();
        ProfileActivity linked = Robolectric.buildActivity(ProfileActivity.class, opened).setup().get();
        AppHarness.settle(() -> linked.account != null, 10000);
        assertEquals("tidecaller", linked.account.name);
    }

    @Test
    public void opensAUserAndAnUnknownUserClosesWithItsMessage() throws Exception {
        ProfileActivity profile = open("marbleowl");
        assertEquals("marbleowl", profile.account.name);
        // The account loads before the posts do, so this waits for a filled, settled list.
        AppHarness.settle(() -> shown(profile) > 0 && !profile.profileFragment.isLoading, 10000);
        assertTrue(shown(profile) > 0);

        ProfileActivity unknown = open("nobody_here_xyz");
        // A user the server does not know makes the screen finish and show a toast.
        assertTrue(unknown.isFinishing());
        assertNotNull(ShadowToast.getTextOfLatestToast());

        ProfileActivity suspended = open("sam_suspended");
        assertTrue(suspended.isFinishing());
        // A suspended user finishes the screen with the user_suspended string as the toast text.
        assertEquals(suspended.getString(R.string.user_suspended), ShadowToast.getTextOfLatestToast());
    }
}
