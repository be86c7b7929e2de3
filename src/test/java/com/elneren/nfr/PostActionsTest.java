/*
 * Robolectric tests that launch the main feed, or the subreddit and search screens, and act on
 * post rows through their buttons, menus and long presses. start signs quietfox in or clears the
 * session, launches the app and waits for the first feed fragment, storing the activity and
 * fragment in the fields that the other helpers use. Server state is read back by fetching the
 * post again by its full name, and await polls such a reading until it matches. holder and the two
 * row helpers find a post's position in an adapter, scroll there and lay the list out so the
 * holder can be clicked. started and linkMenuActions check, in order, the intents and fragments
 * each action opens.
 */
package com.elneren.nfr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elneren.nfr.activities.RedditGalleryActivity;
import com.elneren.nfr.activities.RedditVideoActivity;
import com.elneren.nfr.activities.SearchActivity;
import com.elneren.nfr.activities.SubredditActivity;
import com.elneren.nfr.activities.VideoActivity;
import com.google.android.exoplayer2.Player;

import adapters.AwardMessageAdapter;
import adapters.LinkAdapter;
import app.post.holder.PostViewHolder;
import app.post.holder.SubmissionViewHolder;
import app.ui.AwardsFragment;
import app.ui.SidebarFragment;
import app.ui.dialogs.LinkPreviewDialogFragment;

import java.util.function.Predicate;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elneren.nfr.activities.CommentsActivity;
import com.elneren.nfr.activities.MainActivity;
import com.elneren.nfr.activities.ProfileActivity;
import com.elneren.nfr.activities.ViewImageActivity;
import com.elneren.nfr.apis.reddit.things.Link;
import com.google.android.material.navigation.NavigationView;
import com.revenuecat.purchases.PaidCustomer;

import app.network.RedditApi;
import app.network.SessionManager;
import app.post.holder.PostViewHolder2;
import app.ui.LinkContextMenuFragment;
import app.ui.dialogs.ReportThingDialogFragment;
import app.ui.lists.SubredditFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Actions on the rows of the main feed, as a signed-in user: votes, save, hide, the link menu, report, opening. */
@RunWith(RobolectricTestRunner.class)
public class PostActionsTest {
    /**
     * Set by start and read by holder, linkMenu and started, so start must run before them.
     */
    private MainActivity main;
    /**
     * Assigned inside the wait condition of start as the first fragment of the pager becomes
     * available.
     */
    private SubredditFragment fragment;

    @After
    public void unpaid() {
        // PaidCustomer holds static state, so it is reset after each test so that no test inherits
        // a paid flag.
        PaidCustomer.set(false);
    }

    private PostViewHolder2 start(boolean signedIn, String id) throws Exception {
        if (signedIn) {
            AppHarness.signedIn("quietfox");
        } else {
            SessionManager.instance = null; // a fresh start, as no earlier test in this process signed in
        }
        main = (MainActivity) AppHarness.launch();
        // The assignment inside the condition keeps the latest lookup, so the field holds the
        // fragment that met the condition when the wait ends; more than two items are required so
        // the list has posts past its first rows.
        AppHarness.settle(() -> (fragment = main.pagerAdapter.findFirstFragment()) != null && !fragment.isLoading
                && fragment.postAdapter.getItemCount() > 2, 10000);
        // A null id starts the feed without picking a row.
        return id == null ? null : holder(id);
    }

    /** The row of the post with this id, scrolled into view. */
    private PostViewHolder2 holder(String id) {
        int position = 0;
        // The id must be among the adapter's Link items; otherwise the loop passes the end and get
        // throws.
        while (!(fragment.postAdapter.items.get(position) instanceof Link
                && ((Link) fragment.postAdapter.items.get(position)).id.equals(id))) {
            position++;
        }
        fragment.recyclerView.scrollToPosition(position);
        // Measuring with 0, an unspecified spec, then laying out at 720 by 4000 pixels creates
        // holders around the scrolled position so findViewHolderForAdapterPosition can return one.
        fragment.recyclerView.measure(0, 0);
        fragment.recyclerView.layout(0, 0, 720, 4000);
        RecyclerView.ViewHolder holder = fragment.recyclerView.findViewHolderForAdapterPosition(position);
        return (PostViewHolder2) holder;
    }

    private static Link server(Link link) {
        // The post is fetched again by its full name, so assertions read the server's state rather
        // than the row's own Link object.
        return RedditApi.getLinkById(link.name);
    }

    private static <T> void await(Supplier<T> value, T expected) {
        // A null expected value is compared with == because calling equals on null would throw;
        // the assertion after the wait makes a timeout fail with both values shown.
        AppHarness.settle(() -> expected == null ? value.get() == null : expected.equals(value.get()), 10000);
        assertEquals(expected, value.get());
    }

    private NavigationView linkMenu(PostViewHolder2 row) {
        // The overflow button opens the link context menu as a bottom-sheet fragment; the 300 ms
        // wait lets it be added before its view is read.
        row.overflowButton.performClick();
        AppHarness.settle(() -> false, 300);
        LinkContextMenuFragment menu = (LinkContextMenuFragment) main.getSupportFragmentManager()
                .findFragmentByTag("link_context_menu_fragment");
        return menu.getView().findViewById(R.id.navigation_view);
    }

    @Test
    public void votingFromTheRowChangesTheScoreOnTheServer() throws Exception {
        PostViewHolder2 row = start(true, "askq1");
        Link link = row.post;
        // The score is taken from the server before voting so the later checks are relative: an
        // upvote makes it score + 1, and clearing the vote returns it to score.
        int score = server(link).score;
        row.itemView.findViewById(R.id.btn_upvote).performClick();
        await(() -> server(link).likes, Boolean.TRUE);
        assertEquals(score + 1, server(link).score);
        row.itemView.findViewById(R.id.btn_downvote).performClick();
        await(() -> server(link).likes, Boolean.FALSE);
        // A second downvote on an already downvoted post clears the vote, so likes goes back to
        // null.
        row.itemView.findViewById(R.id.btn_downvote).performClick();
        await(() -> server(link).likes, null);
        assertEquals(score, server(link).score);
    }

    @Test
    public void savingFromTheRowAndHidingFromTheLinkMenu() throws Exception {
        PostViewHolder2 row = start(true, "img1");
        Link link = row.post;
        row.itemView.findViewById(R.id.btn_save).performClick();
        await(() -> server(link).saved, true);
        // Besides the server's flag, the row's own Link object must also show the save.
        assertTrue(link.saved);

        linkMenu(row).getMenu().performIdentifierAction(R.id.action_hide, 0);
        await(() -> server(link).hidden, true);
        // Hiding removes the post from the feed's adapter as well as marking it hidden on the
        // server.
        assertFalse(fragment.postAdapter.items.contains(link));
    }

    @Test
    public void linkMenuVotesSavesAndReports() throws Exception {
        PostViewHolder2 row = start(true, "gal1");
        Link link = row.post;
        linkMenu(row).getMenu().performIdentifierAction(R.id.action_downvote, 0);
        await(() -> server(link).likes, Boolean.FALSE);
        // The row is looked up again because the vote rebinds the list; the new holder's post must
        // carry the downvote.
        assertEquals(Boolean.FALSE, holder("gal1").post.likes);
        linkMenu(holder("gal1")).getMenu().performIdentifierAction(R.id.action_upvote, 0);
        await(() -> server(link).likes, Boolean.TRUE);
        linkMenu(holder("gal1")).getMenu().performIdentifierAction(R.id.action_save, 0);
        await(() -> server(link).saved, true);

        linkMenu(holder("gal1")).getMenu().performIdentifierAction(R.id.action_report, 0);
        AppHarness.settle(() -> false, 300);
        ReportThingDialogFragment report = (ReportThingDialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag("report_thing_dialog_fragment");
        assertEquals(link.name, report.fullName);
        AlertDialog dialog = (AlertDialog) report.getDialog();
        // The first report is sent with no reason, which shows the reason-required toast; the menu
        // is opened again for a second attempt.
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        AppHarness.settle(() -> false, 200);
        assertEquals(main.getString(R.string.report_reason_required), ShadowToast.getTextOfLatestToast());
        linkMenu(holder("gal1")).getMenu().performIdentifierAction(R.id.action_report, 0);
        AppHarness.settle(() -> false, 300);
        report = (ReportThingDialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag("report_thing_dialog_fragment");
        ((EditText) report.content.findViewById(R.id.edit_text)).setText("spam");
        ((AlertDialog) report.getDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // After the reason "spam" is sent, the post's report count on the server must reach 1.
        await(() -> reports(link), 1);
    }

    private static int reports(Link link) {
        try {
            // The raw by_id listing is read because the count is taken from the JSON as
            // data.children[0].data.num_reports.
            java.util.Map listing = RedditApi.getJson(0, "/by_id/" + link.name + ".json");
            java.util.Map child = (java.util.Map) ((java.util.List) ((java.util.Map) listing.get("data")).get("children")).get(0);
            return ((Number) ((java.util.Map) child.get("data")).get("num_reports")).intValue();
        } catch (Exception e) {
            // Any failure, including a missing field, returns -1, which never equals the expected
            // count, so await keeps polling.
            return -1;
        }
    }

    @Test
    public void tappingTheRowOpensCommentsAndTheReturnedLinkIsPutBack() throws Exception {
        PostViewHolder2 row = start(true, "vid1");
        Link link = row.post;
        row.itemView.performClick();
        // Tapping the row starts CommentsActivity for a result with request code 1001, carrying
        // the post as the LINK extra.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CommentsActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1001, started.requestCode);
        Link passed = started.intent.getParcelableExtra("LINK");
        assertEquals(link.name, passed.name);

        // The returned copy is marked hidden to check that a result from the comments screen is
        // applied to the feed: the post must leave the adapter.
        passed.hidden = true;
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("LINK", passed));
        AppHarness.settle(() -> false, 200);
        for (Object item : fragment.postAdapter.items) {
            assertFalse(item instanceof Link && ((Link) item).name.equals(link.name));
        }
    }

    @Test
    public void imageAuthorAndLongPressOpenTheirScreens() throws Exception {
        PostViewHolder2 row = start(true, "f05");
        row.imageContainer.performClick();
        Intent image = shadowOf(main).getNextStartedActivity();
        assertEquals(ViewImageActivity.class.getName(), image.getComponent().getClassName());
        assertEquals(row.post.url, image.getStringExtra("IMAGE_URL"));
        row.chipAuthor.performClick();
        Intent author = shadowOf(main).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), author.getComponent().getClassName());
        // The author of post f05 on the server is marbleowl.
        assertEquals("marbleowl", author.getStringExtra("USER"));
        row.itemView.performLongClick();
        AppHarness.settle(() -> false, 300);
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("fragment_link_preview"));
    }

    @Test
    public void loggedOutVoteAndSaveLeaveThePostAlone() throws Exception {
        PostViewHolder2 row = start(false, "askq1");
        Link link = row.post;
        // The message bar is caught as it is added: the test clock may have timed it out by the next look.
        List<String> shown = new ArrayList<>();
        ((ViewGroup) main.findViewById(R.id.root_view)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                shown.add(((TextView) child.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        row.itemView.findViewById(R.id.btn_upvote).performClick();
        AppHarness.settle(() -> false, 300);
        assertNull(link.likes);
        // Voting while signed out leaves likes null and shows exactly one "Requires login"
        // message.
        assertEquals(Collections.singletonList("Requires login"), shown);
        row.saveButton.performClick();
        AppHarness.settle(() -> false, 300);
        assertFalse(link.saved);
        // Saving while signed out leaves saved false and adds a second message.
        assertEquals(2, shown.size());
    }

    /** Signs in, sets the post layout (CLASSIC, CARDS or LIST) and opens the main feed. */
    private void startIn(String layout) throws Exception {
        // The layout is written before start so the feed is built with it from the launch; start
        // then signs the user in.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.elneren.nfr_preferences", 0).edit()
                .putString("preference_post_view_type", layout).commit();
        start(true, null);
    }

    /** The row of the first post of list that matches which, scrolled into view. */
    private static RecyclerView.ViewHolder row(SubredditFragment list, Predicate<Link> which) {
        return row(list.postAdapter, list.recyclerView, which);
    }

    private static RecyclerView.ViewHolder row(LinkAdapter adapter, RecyclerView view, Predicate<Link> which) {
        int position = 0;
        // The first Link item that the predicate accepts is chosen; if none matches, the loop
        // passes the end and get throws.
        while (!(adapter.items.get(position) instanceof Link && which.test((Link) adapter.items.get(position)))) {
            position++;
        }
        view.scrollToPosition(position);
        view.measure(0, 0);
        view.layout(0, 0, 720, 4000);
        return view.findViewHolderForAdapterPosition(position);
    }

    private static Predicate<Link> type(int postType) {
        // Chooses rows by the numeric postType field; each test below pairs a postType with the
        // screen its row must open.
        return link -> link.postType == postType;
    }

    /** The screen the last tap started, checked by its class; returns its intent. */
    private Intent started(Class<?> screen) {
        // getNextStartedActivity takes the next intent from the queue, so successive calls check
        // the screens in the order the taps started them.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void cardRowsOpenTheImageHostedVideoVideoAndLinkScreens() throws Exception {
        startIn("CARDS");
        // In the CARDS layout the rows are PostViewHolder and their image container opens the
        // post's media screen.
        PostViewHolder image = (PostViewHolder) row(fragment, type(2));
        image.imageContainer.performClick();
        assertEquals(image.post.url, started(ViewImageActivity.class).getStringExtra("IMAGE_URL"));
        PostViewHolder hosted = (PostViewHolder) row(fragment, type(5));
        hosted.imageContainer.performClick();
        Intent video = started(RedditVideoActivity.class);
        // A hosted video passes its HLS address as "url" and its fallback address as
        // "fallback_url".
        assertEquals(hosted.post.media.hlsUrl, video.getStringExtra("url"));
        assertEquals(hosted.post.media.fallbackUrl, video.getStringExtra("fallback_url"));
        PostViewHolder external = (PostViewHolder) row(fragment, type(3));
        external.imageContainer.performClick();
        assertEquals(external.post.url, started(VideoActivity.class).getStringExtra("URL"));
        PostViewHolder link = (PostViewHolder) row(fragment, type(1));
        link.extUrlPreview.performClick();
        // A link row's preview is handed to IntentDispatcher with the post's URL as the intent
        // data.
        assertEquals(Uri.parse(link.post.url), started(IntentDispatcher.class).getData());
        link.authorChip.performClick();
        assertEquals(link.post.author, started(ProfileActivity.class).getStringExtra("USER"));
    }

    @Test
    public void listRowsOpenTheGalleryVideoImageAndLinkScreens() throws Exception {
        startIn("LIST");
        // In the LIST layout the rows are SubmissionViewHolder, and the thumbnail box is the tap
        // target.
        SubmissionViewHolder gallery = (SubmissionViewHolder) row(fragment, type(7));
        gallery.thumbnailBox.performClick();
        // The gallery is passed as a parcelable list under REDDIT_GALLERY; its size and first
        // item's url must match the post's gallery items.
        java.util.ArrayList<Link.Gallery> items = started(RedditGalleryActivity.class).getParcelableArrayListExtra("REDDIT_GALLERY");
        assertEquals(gallery.link.galleryItems.size(), items.size());
        assertEquals(((Link.Gallery) gallery.link.galleryItems.get(0)).url, items.get(0).url);
        SubmissionViewHolder external = (SubmissionViewHolder) row(fragment, type(3));
        external.thumbnailBox.performClick();
        assertEquals(external.link.url, started(VideoActivity.class).getStringExtra("URL"));
        SubmissionViewHolder image = (SubmissionViewHolder) row(fragment, type(2));
        image.thumbnailBox.performClick();
        assertEquals(image.link.url, started(ViewImageActivity.class).getStringExtra("IMAGE_URL"));
        SubmissionViewHolder link = (SubmissionViewHolder) row(fragment, type(1));
        link.thumbnailBox.performClick();
        assertEquals(Uri.parse(link.link.url), started(IntentDispatcher.class).getData());
        link.authorChip.performClick();
        assertEquals(link.link.author, started(ProfileActivity.class).getStringExtra("USER"));
    }

    @Test
    public void awardsSheetAndPreviewOfAnImageAndAHostedVideo() throws Exception {
        PostViewHolder2 row = start(true, "askq1");
        row.chipAwards.performClick();
        AppHarness.settle(() -> false, 300);
        AwardsFragment awards = (AwardsFragment) main.getSupportFragmentManager().findFragmentByTag("awards_fragment");
        RecyclerView list = awards.getView().findViewById(R.id.recycler_view);
        assertTrue(list.getAdapter() instanceof AwardMessageAdapter);
        // Post askq1 has two awards; the list is laid out so getChildAt returns both rows.
        assertEquals(2, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 720, 2000);
        String shown = ((TextView) list.getChildAt(0).findViewById(R.id.award_name)).getText() + " "
                + ((TextView) list.getChildAt(1).findViewById(R.id.award_name)).getText();
        // The names are joined so a failing check prints both in its message.
        assertTrue(shown, shown.contains("Helpful") && shown.contains("Gold"));
        awards.dismiss();

        row(fragment, type(2)).itemView.performLongClick();
        AppHarness.settle(() -> false, 300);
        LinkPreviewDialogFragment preview = (LinkPreviewDialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag("fragment_link_preview");
        ImageView image = preview.getDialog().findViewById(R.id.image);
        // The preview image loads asynchronously, so the wait holds until a drawable is set.
        AppHarness.settle(() -> image.getDrawable() != null, 10000);
        assertNotNull(image.getDrawable());
        image.performClick();
        AppHarness.settle(() -> false, 300);
        // Tapping the previewed image dismisses the preview fragment.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("fragment_link_preview"));

        Link video = holder("vid1").post;
        holder("vid1").itemView.performLongClick();
        AppHarness.settle(() -> false, 300);
        preview = (LinkPreviewDialogFragment) main.getSupportFragmentManager().findFragmentByTag("fragment_link_preview");
        // The preview of a hosted video loads the post's HLS address into its player and starts
        // playing, so the player is not idle and plays when ready.
        assertEquals(video.media.hlsUrl, preview.player.getCurrentMediaItem().localConfiguration.uri.toString());
        assertTrue(preview.player.getPlaybackState() != Player.STATE_IDLE);
        assertTrue(preview.player.getPlayWhenReady());
    }

    /** Copy, share, open in browser, view author, go to subreddit and about from the link menu of a row of list. */
    private void linkMenuActions(Activity host, SubredditFragment list, String id) {
        linkMenuActions(host, list.postAdapter, list.recyclerView, id);
    }

    private void linkMenuActions(Activity host, LinkAdapter adapter, RecyclerView view, String id) {
        Link link = null;
        // The loop keeps the last item with this id; the Link is taken from the adapter so its
        // fields can be compared with each action's result.
        for (Object item : adapter.items) {
            if (item instanceof Link && ((Link) item).id.equals(id)) {
                link = (Link) item;
            }
        }
        // items and ids are parallel arrays: the menu action at index i is checked by the switch
        // case named items[i].
        String[] items = {"copy", "share", "browser", "author", "subreddit", "about"};
        int[] ids = {R.id.action_copy, R.id.action_share, R.id.action_open_in_browser, R.id.action_view_author,
                R.id.action_go_to_subreddit, R.id.action_about};
        for (int i = 0; i < ids.length; i++) {
            ((androidx.fragment.app.FragmentActivity) host).getSupportFragmentManager().executePendingTransactions();
            // The row is found anew each round because an earlier action may have rebound the
            // list.
            PostViewHolder2 row = (PostViewHolder2) row(adapter, view, l -> l.id.equals(id));
            row.overflowButton.performClick();
            AppHarness.settle(() -> false, 300);
            LinkContextMenuFragment menu = (LinkContextMenuFragment) ((androidx.fragment.app.FragmentActivity) host)
                    .getSupportFragmentManager().findFragmentByTag("link_context_menu_fragment");
            ((NavigationView) menu.getView().findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(ids[i], 0);
            AppHarness.settle(() -> false, 300);
            switch (items[i]) {
                case "copy":
                    ClipboardManager clipboard = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
                    assertEquals(link.url, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
                    break;
                case "share":
                    Intent chooser = shadowOf(host).getNextStartedActivity();
                    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
                    // Sharing wraps an ACTION_SEND intent in a chooser; the post's URL travels as
                    // EXTRA_TEXT.
                    Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
                    assertEquals(Intent.ACTION_SEND, share.getAction());
                    assertEquals(link.url, share.getStringExtra(Intent.EXTRA_TEXT));
                    break;
                case "browser":
                    Intent browser = shadowOf(host).getNextStartedActivity();
                    assertEquals(Intent.ACTION_VIEW, browser.getAction());
                    assertEquals(Uri.parse(link.url), browser.getData());
                    break;
                case "author":
                    Intent author = shadowOf(host).getNextStartedActivity();
                    assertEquals(ProfileActivity.class.getName(), author.getComponent().getClassName());
                    assertEquals(link.author, author.getStringExtra("USER"));
                    break;
                case "subreddit":
                    Intent subreddit = shadowOf(host).getNextStartedActivity();
                    assertEquals(SubredditActivity.class.getName(), subreddit.getComponent().getClassName());
                    assertEquals(link.subreddit, subreddit.getStringExtra("SUBREDDIT"));
                    break;
                default:
                    // The about action opens the subreddit sidebar as the sidebar_fragment; it is
                    // dismissed so the next round starts with no sheet open.
                    SidebarFragment sidebar = (SidebarFragment) ((androidx.fragment.app.FragmentActivity) host)
                            .getSupportFragmentManager().findFragmentByTag("sidebar_fragment");
                    assertEquals(link.subreddit, sidebar.subreddit);
                    sidebar.dismiss();
            }
            // Every action must also close the link menu.
            assertNull(((androidx.fragment.app.FragmentActivity) host).getSupportFragmentManager()
                    .findFragmentByTag("link_context_menu_fragment"));
        }
    }

    @Test
    public void linkMenuCopiesSharesOpensAndNavigatesFromTheMainFeed() throws Exception {
        start(true, null);
        // The first row with postType 1 in the main feed supplies the post whose menu is tested.
        linkMenuActions(main, fragment, ((PostViewHolder2) row(fragment, type(1))).post.id);
    }

    @Test
    public void onTheSubredditScreenRowsOpenCommentsAndTheLinkMenuActs() throws Exception {
        start(true, null);
        // SubredditActivity is opened for pics, where post f07 is expected.
        SubredditActivity screen = Robolectric.buildActivity(SubredditActivity.class,
                new Intent(main, SubredditActivity.class).putExtra("SUBREDDIT", "pics")).setup().get();
        AppHarness.settle(() -> screen.subredditFragment != null && !screen.subredditFragment.isLoading
                && screen.subredditFragment.postAdapter.getItemCount() > 2, 10000);
        SubredditFragment list = screen.subredditFragment;
        PostViewHolder2 row = (PostViewHolder2) row(list, l -> l.id.equals("f07"));
        row.itemView.performClick();
        ShadowActivity.IntentForResult comments = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(CommentsActivity.class.getName(), comments.intent.getComponent().getClassName());
        assertEquals(1001, comments.requestCode);
        Link passed = comments.intent.getParcelableExtra("LINK");
        assertEquals(row.post.name, passed.name);
        // The copy returned from comments is marked saved, and the row in the subreddit list must
        // then show it saved.
        passed.saved = true;
        shadowOf(screen).receiveResult(comments.intent, Activity.RESULT_OK, new Intent().putExtra("LINK", passed));
        AppHarness.settle(() -> false, 200);
        assertTrue(((PostViewHolder2) row(list, l -> l.id.equals("f07"))).post.saved);

        linkMenuActions(screen, list, "f07");

        PostViewHolder2 hide = (PostViewHolder2) row(list, l -> l.id.equals("f07"));
        hide.overflowButton.performClick();
        AppHarness.settle(() -> false, 300);
        ((NavigationView) screen.getSupportFragmentManager().findFragmentByTag("link_context_menu_fragment").getView()
                .findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.action_hide, 0);
        // Hiding from this screen's menu hides the post on the server and removes f07 from the
        // list.
        await(() -> server(hide.post).hidden, true);
        for (Object item : list.postAdapter.items) {
            assertFalse(item instanceof Link && ((Link) item).id.equals("f07"));
        }
    }

    @Test
    public void onSearchResultsRowsOpenCommentsAwardsPreviewAndTheLinkMenu() throws Exception {
        start(true, null);
        // The search for "habit" is expected to return askq1, and the search screen uses its own
        // adapter and RecyclerView.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
                new Intent(main, SearchActivity.class).putExtra("SEARCH_QUERY", "habit")).setup().get();
        AppHarness.settle(() -> !search.isLoading && search.adapter.getItemCount() > 0, 10000);
        PostViewHolder2 row = (PostViewHolder2) row(search.adapter, search.recyclerView, l -> l.id.equals("askq1"));
        row.itemView.performClick();
        ShadowActivity.IntentForResult comments = shadowOf(search).getNextStartedActivityForResult();
        assertEquals(CommentsActivity.class.getName(), comments.intent.getComponent().getClassName());
        assertEquals(1001, comments.requestCode);
        Link passed = comments.intent.getParcelableExtra("LINK");
        // As on the subreddit screen, the saved flag on the returned copy must reach the search
        // result row.
        passed.saved = true;
        shadowOf(search).receiveResult(comments.intent, Activity.RESULT_OK, new Intent().putExtra("LINK", passed));
        AppHarness.settle(() -> false, 200);
        row = (PostViewHolder2) row(search.adapter, search.recyclerView, l -> l.id.equals("askq1"));
        assertTrue(row.post.saved);

        row.chipAwards.performClick();
        AppHarness.settle(() -> false, 300);
        AwardsFragment awards = (AwardsFragment) search.getSupportFragmentManager().findFragmentByTag("awards_fragment");
        // The awards sheet opened from a search result lists the same two awards as in the feed.
        assertEquals(2, ((RecyclerView) awards.getView().findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        awards.dismiss();
        row.itemView.performLongClick();
        AppHarness.settle(() -> false, 300);
        assertNotNull(search.getSupportFragmentManager().findFragmentByTag("fragment_link_preview"));
        ((LinkPreviewDialogFragment) search.getSupportFragmentManager().findFragmentByTag("fragment_link_preview")).dismiss();

        linkMenuActions(search, search.adapter, search.recyclerView, "askq1");
    }
}
