/*
 * Checks CommentsActivity against the ForumServer. Threads are opened by id extra, by full or
 * short URL, or by a parcelled Link, and the tests cover the comment tree, folding, load-more and
 * continue-thread rows, the post and comment menus, search, and the results that editor screens
 * send back. Tests wait with loaded(), which needs the link, the fragment, its adapter, a
 * non-empty comment list and no load in progress. Signed-in tests keep the access token, so info
 * can read back what the server stored after a vote, save, hide or delete. Row tests create and
 * bind one CommentViewHolder by hand instead of laying out the list.
 */
package com.elneren.nfr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.elneren.nfr.activities.CommentsActivity;
import com.elneren.nfr.activities.MarkdownEditorActivity;
import com.elneren.nfr.apis.reddit.things.Comment;
import com.google.android.material.navigation.NavigationView;
import com.revenuecat.purchases.PaidCustomer;

import app.ui.SearchCommentsFragment;
import app.ui.handlers.MultiActionHandler;
import menu.CommentSortMenu;
import holder.CommentViewHolder;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The comments screen: opening a thread, its tree from the stand-in, menus, search and results. */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {
    /**
     * quietfox's access token, set only by signIn; info reads with it, so only signed-in tests
     * call info.
     */
    private String token;

    @Before
    public void setUp() throws IOException {
        // Each test first POSTs /stub/reset to the server; the save, hide and delete checks read
        // server state back and rely on the same starting data each time.
        post("/stub/reset");
    }

    @After
    public void unpaid() {
        // signIn goes through AppHarness.signedIn, which sets the paid flag, so the flag is
        // cleared after every test.
        PaidCustomer.set(false);
    }

    private static void post(String path) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(AppHarness.server().baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        // Reading the response code sends the request and waits for the answer; the body is not
        // needed.
        c.getResponseCode();
    }

    /** What the stand-in tells the signed-in user about a thing. */
    private String info(String fullname) throws IOException {
        return AppHarness.info(token, fullname);
    }

    private void signIn() throws Exception {
        // Index 0 of signedIn's result is quietfox's access token; the launch then starts the app
        // with that account stored.
        token = AppHarness.signedIn("quietfox")[0];
        AppHarness.launch();
    }

    private static CommentsActivity open(Intent intent) {
        // Points the host setting at the forum server, since the activity is built here without
        // AppHarness.launch.
        AppHarness.server();
        // Setting the class makes VIEW intents built from a URL alone reach CommentsActivity.
        intent.setClass(RuntimeEnvironment.getApplication(), CommentsActivity.class);
        CommentsActivity activity = Robolectric.buildActivity(CommentsActivity.class, intent).setup().get();
        AppHarness.settle(() -> loaded(activity), 10000);
        return activity;
    }

    private static CommentsActivity openPost(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentsActivity.class).putExtra("THREAD_ID", "t3_" + id);
        CommentsActivity activity = Robolectric.buildActivity(CommentsActivity.class, intent).setup().get();
        AppHarness.settle(() -> activity.link != null, 10000);
        // Waits only for the link, not for loaded(), because loaded() also needs a non-empty
        // comment list; the fixed half second after gives the header time to show its image,
        // gallery or video.
        AppHarness.settle(() -> false, 500);
        return activity;
    }

    private static CommentsActivity askq1() {
        return open(new Intent().putExtra("THREAD_ID", "t3_askq1"));
    }

    private static boolean loaded(CommentsActivity activity) {
        // The && chain stops at the first null, so this can be polled while the fragment and
        // adapter are still being created.
        return activity.link != null && activity.commentsFragment != null && activity.commentsFragment.adapter != null
                && !activity.commentsFragment.adapter.comments.isEmpty() && !activity.commentsFragment.loading;
    }

    private static List<?> comments(CommentsActivity activity) {
        return activity.commentsFragment.adapter.comments;
    }

    private static CommentViewHolder holder(CommentsActivity activity, Comment comment) {
                // Binding at indexOf(comment) gives a holder for that one comment without a layout
                // pass; a comment that is not in the list would give position -1.
                CommentViewHolder holder = (CommentViewHolder) activity.commentsFragment.adapter.onCreateViewHolder(activity.commentsFragment.recyclerView, 0);
        activity.commentsFragment.adapter.onBindViewHolder(holder, comments(activity).indexOf(comment));
        return holder;
    }

    private static NavigationView sheet(CommentsActivity activity, String tag) {
        // A 200 ms pause lets the sheet's fragment transaction commit before the lookup by tag.
        AppHarness.settle(() -> false, 200);
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment.getView().findViewById(R.id.navigation_view);
    }

    private static NavigationView postMenu(CommentsActivity activity) {
        activity.overflowButton.performClick();
        return sheet(activity, "comments_activity_menu_fragment");
    }

    private static Comment commentBy(CommentsActivity activity, String author) {
        // Returns the first comment by that author in list order, or null if there is none.
        for (Object item : comments(activity)) {
            if (item instanceof Comment && author.equals(((Comment) item).author)) {
                return (Comment) item;
            }
        }
        return null;
    }

    @Test
    public void threadOpensByIdLinkAndDeepLink() {
        CommentsActivity byId = askq1();
        assertTrue(loaded(byId));
        assertEquals("askq1", byId.link.id);
        // A full thread URL and a short-host URL both resolve to the same id as the extra.
        CommentsActivity byUrl = open(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.reddit.com/r/AskAnything/comments/askq1/x/")));
        assertEquals("askq1", byUrl.link.id);
        CommentsActivity byShort = open(new Intent(Intent.ACTION_VIEW, Uri.parse("https://redd.it/askq1")));
        assertEquals("askq1", byShort.link.id);
        CommentsActivity withLink = open(new Intent().putExtra("LINK", byId.link));
        // A Link passed in the LINK extra loads the same number of comments as opening the thread
        // by id.
        assertEquals(comments(byId).size(), comments(withLink).size());
    }

    @Test
    public void loadMoreFetchesTheHiddenReplies() {
        CommentsActivity activity = askq1();
        Comment more = null;
        for (Object item : comments(activity)) {
            Comment c = (Comment) item;
            // A non-empty moreChildren list marks a load-more row here;
            // continueThreadOpensTheSingleThread looks for an empty one instead.
            if (c.moreChildren != null && c.moreChildren.size() > 0) {
                more = c;
                break;
            }
        }
        assertNotNull(more);
        int before = comments(activity).size();
        holder(activity, more).moreButton.performClick();
        // Waits for both a longer list and the end of loading, so the count is not read
        // mid-insert.
        AppHarness.settle(() -> comments(activity).size() > before && !activity.commentsFragment.loading, 10000);
        assertTrue(comments(activity).size() > before);
    }

    @Test
    public void continueThreadOpensTheSingleThread() {
        CommentsActivity activity = askq1();
        Comment more = null;
        for (Object item : comments(activity)) {
            Comment c = (Comment) item;
            if (c.moreChildren != null && c.moreChildren.size() == 0) {
                more = c;
                break;
            }
        }
        assertNotNull(more);
        holder(activity, more).moreButton.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // substring(3) drops the three-character prefix, so a parentId of t1_ct01 is passed as
        // ct01.
        assertEquals(more.parentId.substring(3), next.getStringExtra("THREAD_JUMP_TO_COMMENT_ID"));
        CommentsActivity single = open(next);
        int topLevel = 0;
        boolean jumped = false;
        for (Object item : comments(single)) {
            // Counts the depth-0 rows and checks that the parent the row pointed to is in the
            // single thread, where only one top-level comment may remain.
            topLevel += ((Comment) item).depth == 0 ? 1 : 0;
            jumped |= more.parentId.equals(((Comment) item).name);
        }
        assertTrue(jumped);
        assertEquals(1, topLevel);
    }

    @Test
    public void autoModeratorIsCollapsedWhenAsked() {
        // The preference is written before the thread opens, so it is in place when the comments
        // are built.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.elneren.nfr_preferences", Context.MODE_PRIVATE)
                .edit().putBoolean("collapse_auto_moderator", true).commit();
        CommentsActivity activity = askq1();
        Comment bot = commentBy(activity, "AutoModerator");
        assertTrue(bot.collapsed);
        // A collapsed row fills its replies label.
        assertTrue(holder(activity, bot).repliesView.getText().length() > 0);
    }

    @Test
    public void downFabMovesToTheNextTopLevelComment() {
        CommentsActivity activity = askq1();
        activity.downvoteFab.performClick();
        AppHarness.settle(() -> false, 300);
        int first = activity.commentsFragment.layoutManager.findFirstVisibleItemPosition();
        // A first visible position above 0 shows that the list moved, and depth 0 there shows that
        // it stopped on a top-level comment.
        assertTrue(first > 0);
        assertEquals(0, ((Comment) comments(activity).get(first)).depth);
    }

    @Test
    public void headerShowsImageAndGallery() {
        CommentsActivity image = openPost("img1");
        assertEquals(android.view.View.VISIBLE, image.mainImage.getVisibility());
        image.mainImage.performClick();
        // Tapping the image starts another activity, whichever viewer that is.
        assertNotNull(shadowOf(image).getNextStartedActivity());
        CommentsActivity gallery = openPost("gal1");
        assertEquals(android.view.View.VISIBLE, gallery.redditGalleryPreview.getVisibility());
        assertTrue(gallery.galleryContainer.getChildCount() > 0);
    }

    @Test
    public void mailNoticeShowsOnceOnResume() throws Exception {
        signIn();
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("com.elneren.nfr_preferences", Context.MODE_PRIVATE);
        // HAS_REDDIT_MAIL holding the signed-in name marks unread mail; the screen shows the
        // notice and removes the key, so it shows once.
        prefs.edit().putString("HAS_REDDIT_MAIL", "quietfox").commit();
        CommentsActivity activity = askq1();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("reddit_mail_notification_fragment"));
        assertEquals(null, prefs.getString("HAS_REDDIT_MAIL", null));
    }

    @Test
    public void sortMenuReloadsInTheChosenOrder() {
        CommentsActivity activity = askq1();
        // performIdentifierAction returns true only when the item was handled.
        assertTrue(postMenu(activity).getMenu().performIdentifierAction(R.id.action_sort, 0));
        // the sheet shows a CommentSortMenu whose picks go to a MultiActionHandler of kind 8
        CommentSortMenu popup = new CommentSortMenu(activity, activity.fab, "confidence", "");
        new MultiActionHandler(8, activity).onMenuItemClick(popup.getMenu().findItem(R.id.sort_new));
        AppHarness.settle(() -> false, 300);
        // The fixed pause lets the reload start first; without it loaded() would be true at once
        // from the old list.
        AppHarness.settle(() -> loaded(activity), 10000);
        assertEquals("new", activity.commentsFragment.sortOrder);
        assertTrue(loaded(activity));
    }

    @Test
    public void voteAndSaveThePostFromTheHeader() throws Exception {
        signIn();
        CommentsActivity activity = askq1();
        activity.findViewById(R.id.btn_upvote).performClick();
        activity.saveButton.performClick();
        // The vote and save requests finish in the background, so the server is read after a 1.5 s
        // pause.
        AppHarness.settle(() -> false, 1500);
        String post = info("t3_askq1");
        // Both compact and spaced JSON spellings are accepted, since the server's spacing is not
        // fixed here.
        assertTrue(post, post.contains("\"likes\": true") || post.contains("\"likes\":true"));
        assertTrue(post, post.contains("\"saved\": true") || post.contains("\"saved\":true"));
    }

    @Test
    public void postMenuSavesAndHidesThePostAtTheServer() throws Exception {
        signIn();
        CommentsActivity activity = askq1();
        String[] states = {"\"saved\":true", "\"saved\":false", "\"hidden\":true", "\"hidden\":false"};
        // items[i] pairs with states[i]: save, then unsave, then hide, then unhide. Each step is
        // checked against the server after a 1 s pause, with spaces removed so only the compact
        // form is compared.
        int[] items = {R.id.action_save, R.id.action_save, R.id.action_hide, R.id.action_hide};
        for (int i = 0; i < items.length; i++) {
            postMenu(activity).getMenu().performIdentifierAction(items[i], 0);
            AppHarness.settle(() -> false, 1000);
            String post = info("t3_askq1").replace(" ", "");
            assertTrue(post, post.contains(states[i]));
        }
    }

    @Test
    public void postMenuCopiesOpensAndDeletes() throws Exception {
        signIn();
        CommentsActivity activity = askq1();
        postMenu(activity).getMenu().performIdentifierAction(R.id.action_copy, 0);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text holds the post's id.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("askq1"));
        postMenu(activity).getMenu().performIdentifierAction(R.id.action_reply, 0);
        assertEquals(MarkdownEditorActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // qfp1 is a post by quietfox, so the delete item is used on it and the positive button
        // confirms the delete.
        CommentsActivity own = openPost("qfp1");
        postMenu(own).getMenu().performIdentifierAction(R.id.action_delete_post, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        AppHarness.settle(own::isFinishing, 5000);
        assertTrue(own.isFinishing());
        // After the delete the screen finishes and the server reports the post as [deleted].
        assertTrue(info("t3_qfp1"), info("t3_qfp1").contains("[deleted]"));
    }

    @Test
    public void commentMenuItemsDoWhatTheyName() throws Exception {
        signIn();
        CommentsActivity activity = askq1();
        Comment mine = commentBy(activity, "quietfox");
        assertNotNull(mine);
        // A long click on the row opens the comment menu sheet.
        holder(activity, mine).commentView.performLongClick();
        NavigationView menu = sheet(activity, "comment_menu_fragment");
        menu.getMenu().performIdentifierAction(R.id.action_copy, 0);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(mine.body, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        menu.getMenu().performIdentifierAction(R.id.action_share, 0);
        Intent share = shadowOf(activity).getNextStartedActivity();
        // The share goes through a chooser, so the text is read from the wrapped EXTRA_INTENT.
        assertTrue(share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT).contains(mine.id));
        menu.getMenu().performIdentifierAction(R.id.action_reply, 0);
        org.robolectric.shadows.ShadowActivity.IntentForResult reply = shadowOf(activity).getNextStartedActivityForResult();
        // Request code 4000 is a reply and 4001 an edit, the same codes
        // resultsArePutInPlaceAndBackReturnsTheLink feeds back; a reply carries no EDIT_COMMENT
        // extra.
        assertEquals(4000, reply.requestCode);
        assertFalse(reply.intent.hasExtra("EDIT_COMMENT"));
        menu.getMenu().performIdentifierAction(R.id.action_edit, 0);
        assertEquals(4001, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        menu.getMenu().performIdentifierAction(R.id.action_save, 0);
        AppHarness.settle(() -> false, 1000);
        // Saving must not delete the comment; the delete item is checked on its own next.
        String saved = info(mine.name);
        assertTrue(saved, saved.contains("\"saved\": true") || saved.contains("\"saved\":true"));
        assertFalse(saved.contains("[deleted]"));
        menu.getMenu().performIdentifierAction(R.id.action_delete, 0);
        AppHarness.settle(() -> false, 1000);
        assertTrue(info(mine.name).contains("[deleted]"));
    }

    @Test
    public void searchStepsThroughMatches() {
        CommentsActivity activity = askq1();
        postMenu(activity).getMenu().performIdentifierAction(R.id.action_search_comments, 0);
        AppHarness.settle(() -> false, 300);
        SearchCommentsFragment search = (SearchCommentsFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("search_comments_fragment");
        // The search word is the first word-character run of the first comment's body, so at least
        // that comment matches; for a body of Hello there the word is Hello.
        String word = ((Comment) comments(activity).get(0)).body.split("\\W+")[0];
        ((EditText) search.rootView.findViewById(R.id.edit_text)).setText(word);
        AppHarness.settle(() -> false, 300);
        assertFalse(search.matches.isEmpty());
        Comment first = search.currentComment;
        assertNotNull(first);
        // The current match carries the word as its searchPattern.
        assertEquals(word, first.searchPattern);
        search.downButton.performClick();
        // The down button can move to another comment only when there is more than one match.
        if (search.matches.size() > 1) {
            assertNotEquals(first, search.currentComment);
        }
    }

    /** The result intent as it comes back from another activity: parcelled, so every extra is a copy. */
    private static Intent returned(Intent intent) {
        android.os.Parcel parcel = android.os.Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // The copy's extras unparcel Comment and Link objects with the app's class loader; without
        // it, reading them back from the copy would not find those classes.
        copy.setExtrasClassLoader(Comment.class.getClassLoader());
        return copy;
    }

    /** A comment as BackgroundActionTask builds it from the editor's answer. */
    private static Comment written(String id, Comment parent, String text) {
        Comment comment = new Comment();
        comment.id = id;
        comment.name = "t1_" + id;
        comment.kind = "t1";
        // A null parent makes it a top-level comment on t3_askq1.
        comment.parentId = parent == null ? "t3_askq1" : parent.name;
        comment.body = text;
        comment.author = "quietfox";
        comment.setAuthorFlairText("");
        comment.linkTitle = "";
        return comment;
    }

    @Test
    public void resultsArePutInPlaceAndBackReturnsTheLink() {
        CommentsActivity activity = askq1();
        Comment parent = (Comment) comments(activity).get(0);
        // A reply to the first comment lands right after it, at index 1, one level deeper.
        activity.onActivityResult(4000, Activity.RESULT_OK, returned(new Intent()
                .putExtra("COMMENT_PARENT", parent).putExtra("NEW_COMMENT", written("newone", parent, "a fresh reply"))));
        assertEquals(parent.depth + 1, ((Comment) comments(activity).get(1)).depth);
        assertEquals("a fresh reply", ((Comment) comments(activity).get(1)).body);
        // With the Link as COMMENT_PARENT the new comment goes to the top of the list, at index 0.
        activity.onActivityResult(4000, Activity.RESULT_OK, returned(new Intent()
                .putExtra("COMMENT_PARENT", activity.link).putExtra("NEW_COMMENT", written("toplevel", null, "on the post"))));
        assertEquals("on the post", ((Comment) comments(activity).get(0)).body);
        // Code 4001 with an edited comment of the same id changes the body of the comment object
        // already in the list, which is why parent itself is checked.
        activity.onActivityResult(4001, Activity.RESULT_OK, returned(new Intent()
                .putExtra("EDITED_COMMENT", written(parent.id, null, "changed words"))));
        assertTrue(parent.body.toString().contains("changed words"));
        // Code 4002 carries the new self text as a string, which the header shows after a short
        // pause.
        activity.onActivityResult(4002, Activity.RESULT_OK, returned(new Intent().putExtra("EDITED_POST", "a new post text")));
        AppHarness.settle(() -> false, 300);
        assertTrue(activity.selftextView.getText().toString().contains("a new post text"));
        // The url holds an escaped ampersand, and the check below shows it comes back through the
        // result parcel unchanged.
        activity.link.url = "https://example.com/?q=fish&amp;chips";
        activity.onBackPressed();
        // Back finishes with RESULT_OK and puts the possibly changed Link in the LINK extra.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        com.elneren.nfr.apis.reddit.things.Link back = returned(shadowOf(activity).getResultIntent()).getParcelableExtra("LINK");
        assertEquals("askq1", back.id);
        assertEquals("https://example.com/?q=fish&amp;chips", back.url);
    }

    private static Comment byId(CommentsActivity activity, String id) {
        for (Object item : comments(activity)) {
            if (id.equals(((Comment) item).id)) {
                return (Comment) item;
            }
        }
        return null;
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.elneren.nfr_preferences", Context.MODE_PRIVATE);
    }

    @Test
    public void tapFoldsAndUnfoldsAComment() {
        CommentsActivity activity = askq1();
        Comment parent = byId(activity, "ct01");
        int before = comments(activity).size();
        // Tapping the body collapses the comment: its replies leave the list, while the comment
        // stays in place with a visible replies label.
        holder(activity, parent).bodyView.performClick();
        assertTrue(parent.collapsed);
        assertTrue(comments(activity).size() < before);
        assertEquals(parent, comments(activity).get(comments(activity).indexOf(parent)));
        CommentViewHolder folded = holder(activity, parent);
        assertEquals(android.view.View.VISIBLE, folded.repliesView.getVisibility());
        // Tapping the folded row's commentView expands it and restores the original count.
        folded.commentView.performClick();
        assertFalse(parent.collapsed);
        assertEquals(before, comments(activity).size());
    }

    @Test
    public void suggestedSortIsUsedWhenAsked() {
        // For t3_stk1 the default sort is confidence; with use_suggested_comment_sort on, the
        // thread's suggested order, new, is used.
        assertEquals("confidence", open(new Intent().putExtra("THREAD_ID", "t3_stk1")).commentsFragment.sortOrder);
        prefs().edit().putBoolean("use_suggested_comment_sort", true).commit();
        assertEquals("new", open(new Intent().putExtra("THREAD_ID", "t3_stk1")).commentsFragment.sortOrder);
    }

    @Test
    public void singleThreadSnackbarViewsTheWholeThread() {
        CommentsActivity activity = open(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.reddit.com/r/AskAnything/comments/askq1/x/ct02")));
        int single = comments(activity).size();
        assertEquals("ct02", ((Comment) comments(activity).get(0)).id);
        // The snackbar's action view is found through the window's decor view.
        android.view.View viewAll = activity.getWindow().getDecorView().findViewById(R.id.snackbar_action);
        viewAll.performClick();
        AppHarness.settle(() -> false, 300);
        AppHarness.settle(() -> loaded(activity), 10000);
        assertTrue(comments(activity).size() > single);
        assertNotNull(byId(activity, "ct01"));
        // Viewing the whole thread also shows ct01 and clears jumpToCommentId.
        assertNull(activity.commentsFragment.jumpToCommentId);
    }

    @Test
    public void headerVideoPlaysTheHostedStreamAndMutes() {
        CommentsActivity activity = openPost("vid1");
        // The player is loaded with the post's HLS stream URL.
        assertEquals(activity.link.media.hlsUrl,
                activity.videoPlayer.getCurrentMediaItem().localConfiguration.uri.toString());
        float volume = activity.videoPlayer.getVolume();
        activity.volumeFab.performClick();
        assertNotEquals(volume, activity.videoPlayer.getVolume(), 0f);
        // The changed volume carries over to the next opening of the same post.
        assertEquals(activity.videoPlayer.getVolume(), openPost("vid1").videoPlayer.getVolume(), 0f);
        prefs().edit().putBoolean("autoplay_reddit_videos", false).commit();
        CommentsActivity still = openPost("vid1");
        // With autoplay off no player is made, and the external link card is shown instead.
        assertEquals(null, still.videoPlayer);
        assertEquals(android.view.View.VISIBLE, still.externalLinkCard.getVisibility());
    }

    @Test
    public void headerCardsAwardsAuthorAndTitle() {
        // The crosspost and external link cards are shown, and each starts an activity when
        // tapped.
        CommentsActivity crosspost = openPost("xps1");
        assertEquals(android.view.View.VISIBLE, crosspost.crosspostCard.getVisibility());
        crosspost.crosspostCard.performClick();
        assertNotNull(shadowOf(crosspost).getNextStartedActivity());
        CommentsActivity link = openPost("lnk1");
        assertEquals(android.view.View.VISIBLE, link.externalLinkCard.getVisibility());
        link.externalLinkCard.performClick();
        assertNotNull(shadowOf(link).getNextStartedActivity());
        CommentsActivity activity = askq1();
        activity.awardsChip.performClick();
        AppHarness.settle(() -> false, 200);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("awards_fragment"));
        activity.authorChip.performClick();
        // The author chip opens a screen for the post's author, marbleowl, passed in the USER
        // extra.
        assertEquals("marbleowl", shadowOf(activity).getNextStartedActivity().getStringExtra("USER"));
        // A long press on the title copies the title to the clipboard.
        activity.titleText.performLongClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(activity.link.title, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
