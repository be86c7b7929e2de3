/*
 * Checks composing and editing under Robolectric against the harness server: replies to posts and
 * comments, comment and self-post edits, the markdown toolbar and its dialogs, the preview, links
 * in posted comments, image upload and the prompt on leaving. setUp resets the server and signs in
 * before each test, so threads like askq1 start from known content. thread() opens a comments
 * screen and waits for its first load; menus are driven through their navigation sheets, editors
 * are built from the intent the caller started for a result, and send() fills and submits them.
 * info() asks the server what it stored, so checks do not rest on the app's own copy.
 */
package com.elneren.nfr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.elneren.nfr.activities.CommentsActivity;
import com.elneren.nfr.activities.EditPostActivity;
import com.elneren.nfr.activities.MarkdownEditorActivity;
import com.elneren.nfr.activities.ProfileActivity;
import com.elneren.nfr.activities.SubredditActivity;
import com.elneren.nfr.apis.reddit.things.Comment;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.slider.Slider;
import com.revenuecat.purchases.PaidCustomer;

import holder.CommentViewHolder;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Writing: replies, comment and post edits, the markdown toolbar, preview, image upload and discard. */
@RunWith(RobolectricTestRunner.class)
public class WritingTest {
    /**
     * Bearer token of the signed-in user, set in setUp and used by info().
     */
    private String token;

    @Before
    public void setUp() throws Exception {
        // POST /stub/reset restores the server's data; getResponseCode is what sends the request,
        // and its value is not checked.
        HttpURLConnection c = (HttpURLConnection) new URL(AppHarness.server().baseUrl() + "/stub/reset").openConnection();
        c.setRequestMethod("POST");
        c.getResponseCode();
        token = AppHarness.signedIn("quietfox")[0];
        // Launched so the app is up; each test builds its own screens afterwards.
        AppHarness.launch();
    }

    @After
    public void unpaid() {
        PaidCustomer.set(false);
    }

    /** What the stand-in tells the signed-in user about a thing. */
    private String info(String fullname) throws IOException {
        return AppHarness.info(token, fullname);
    }

    private static CommentsActivity thread(String id) {
        // THREAD_ID carries the post's fullname, t3_ plus the id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentsActivity.class).putExtra("THREAD_ID", "t3_" + id);
        CommentsActivity activity = Robolectric.buildActivity(CommentsActivity.class, intent).setup().get();
        // Waits up to 10 s for the post, the comments fragment and its adapter, and the end of
        // loading; the extra 300 ms lets the rows settle.
        AppHarness.settle(() -> activity.link != null && activity.commentsFragment != null
                && activity.commentsFragment.adapter != null && !activity.commentsFragment.loading, 10000);
        AppHarness.settle(() -> false, 300);
        return activity;
    }

    private static NavigationView sheet(CommentsActivity activity, String tag) {
        AppHarness.settle(() -> false, 200);
        // Throws NullPointerException if no fragment carries the tag after 200 ms.
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.navigation_view);
    }

    private static NavigationView postMenu(CommentsActivity activity) {
        activity.overflowButton.performClick();
        return sheet(activity, "comments_activity_menu_fragment");
    }

    /** A row bound to the first comment whose author or fullname is key. */
    private static CommentViewHolder row(CommentsActivity activity, String key) {
        // Matching by author returns the earliest comment by that user; matching by fullname finds
        // one exact comment.
        for (Object item : activity.commentsFragment.adapter.comments) {
            if (item instanceof Comment && (key.equals(((Comment) item).author) || key.equals(((Comment) item).name))) {
                // View type 0 is passed, and the cast assumes it yields a CommentViewHolder; the
                // holder is bound at the item's own index.
                CommentViewHolder holder = (CommentViewHolder) activity.commentsFragment.adapter
                        .onCreateViewHolder(activity.commentsFragment.recyclerView, 0);
                activity.commentsFragment.adapter.onBindViewHolder(holder, activity.commentsFragment.adapter.comments.indexOf(item));
                return holder;
            }
        }
        throw new AssertionError("no comment " + key);
    }

    /** Long-presses the first comment by author and returns its menu sheet. */
    private static NavigationView commentMenu(CommentsActivity activity, String author) {
        row(activity, author).commentView.performLongClick();
        return sheet(activity, "comment_menu_fragment");
    }

    /** The screen the caller started for a result, built from the caller's own intent. */
    private static <T extends Activity> T started(Activity caller, Class<T> type, int requestCode) {
        // Checks both the request code and the target class before building the screen from the
        // caller's intent.
        ShadowActivity.IntentForResult next = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(requestCode, next.requestCode);
        assertEquals(type.getName(), next.intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, next.intent).setup().get();
        AppHarness.settle(() -> false, 200);
        return activity;
    }

    private static MarkdownEditorActivity replyTo(CommentsActivity comments) {
        postMenu(comments).getMenu().performIdentifierAction(R.id.action_reply, 0);
        // Replies are started with request code 4000; comment edits use 4001 and post edits 4002
        // below.
        return started(comments, MarkdownEditorActivity.class, 4000);
    }

    private static MarkdownEditorActivity replyToPost(String id) {
        return replyTo(thread(id));
    }

    /** Types text into the editor and sends it with the fab; returns the result the screen set. */
    private static Intent send(Activity editor, EditText field, View fab, String text) {
        field.setText(text);
        // Non-blank text must enable the send button.
        assertTrue(fab.isEnabled());
        fab.performClick();
        AppHarness.settle(editor::isFinishing, 10000);
        assertTrue(editor.isFinishing());
        // The editor must finish with RESULT_OK; the intent it set carries the new or edited
        // thing.
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        return shadowOf(editor).getResultIntent();
    }

    /** Sends text as a reply to the post and returns the body of the comment the thread then shows. */
    private static TextView posted(CommentsActivity comments, MarkdownEditorActivity editor, String text) {
        Intent result = send(editor, editor.editText, editor.fab, text);
        // The result is handed to the thread by hand, since Robolectric does not carry it between
        // separately built activities.
        comments.onActivityResult(4000, Activity.RESULT_OK, result);
        // The new comment's fullname finds its row, whose body view is returned.
        return row(comments, ((Comment) result.getParcelableExtra("NEW_COMMENT")).name).bodyView;
    }

    @Test
    public void replyToPostAndCommentAndEditComment() throws Exception {
        MarkdownEditorActivity editor = replyToPost("askq1");
        assertEquals(View.VISIBLE, editor.findViewById(R.id.link_view_container).getVisibility());
        // Whitespace-only text leaves the fab disabled; a click still shows the no_text_entered
        // toast and the editor stays open.
        editor.editText.setText("   ");
        assertFalse(editor.fab.isEnabled());
        editor.fab.performClick();
        assertEquals(editor.getString(R.string.no_text_entered), ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        Intent result = send(editor, editor.editText, editor.fab, "A reply to the post");
        Comment reply = result.getParcelableExtra("NEW_COMMENT");
        // A reply to the post still carries a COMMENT_PARENT extra.
        assertNotNull(result.getParcelableExtra("COMMENT_PARENT"));
        assertTrue(info(reply.name).contains("A reply to the post"));
        // The server records the post's fullname as the reply's parent.
        assertTrue(info(reply.name).contains("t3_askq1"));

        CommentsActivity comments = thread("askq1");
        commentMenu(comments, "marbleowl").getMenu().performIdentifierAction(R.id.action_reply, 0);
        editor = started(comments, MarkdownEditorActivity.class, 4000);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.comment_view_container).getVisibility());
        result = send(editor, editor.editText, editor.fab, "A reply to the comment");
        Comment parent = result.getParcelableExtra("COMMENT_PARENT");
        reply = result.getParcelableExtra("NEW_COMMENT");
        // For a reply to a comment, the server's record contains the parent comment's fullname.
        assertTrue(info(reply.name).contains(parent.name));

        commentMenu(comments, "quietfox").getMenu().performIdentifierAction(R.id.action_edit, 0);
        editor = started(comments, MarkdownEditorActivity.class, 4001);
        Comment original = editor.editComment;
        // Editing starts from the comment's current body.
        assertEquals(original.body, editor.editText.getText().toString());
        result = send(editor, editor.editText, editor.fab, "Edited body");
        assertEquals("Edited body", ((Comment) result.getParcelableExtra("EDITED_COMMENT")).body);
        assertTrue(info(original.name).contains("Edited body"));
    }

    @Test
    public void editSelfPost() throws Exception {
        CommentsActivity comments = thread("qfp1");
        postMenu(comments).getMenu().performIdentifierAction(R.id.action_edit_post, 0);
        EditPostActivity editor = started(comments, EditPostActivity.class, 4002);
        // The post editor starts from the post's current self text.
        assertEquals(comments.link.getSelfText(), editor.editText.getText().toString());
        Intent result = send(editor, editor.editText, editor.submitButton, "Now about 500 lines.");
        // The post editor returns the new text as a string under EDITED_POST.
        assertEquals("Now about 500 lines.", result.getStringExtra("EDITED_POST"));
        assertTrue(info("t3_qfp1").contains("Now about 500 lines."));
    }

    /** Clicks the positive button of the dialog fragment shown under tag, after fill sets its fields. */
    private static void confirm(MarkdownEditorActivity editor, String tag, java.util.function.Consumer<View> fill) {
        AppHarness.settle(() -> false, 200);
        // The dialog is looked up by tag after 200 ms; fill sets its fields through the window's
        // decor view before the positive button is clicked.
        DialogFragment dialog = (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag(tag);
        AlertDialog alert = (AlertDialog) dialog.getDialog();
        fill.accept(alert.getWindow().getDecorView());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.settle(() -> false, 200);
    }

    @Test
    public void toolbarButtonsAndDialogsFormatTheText() {
        MarkdownEditorActivity editor = replyToPost("askq1");
        EditText text = editor.editText;
        text.setText("word");
        // Trace: "word" with 0..4 bold gives "**word**"; 2..6 is word inside the marks, so italic
        // gives "**_word_**"; 2..8 is "_word_", so strikethrough gives "**~~_word_~~**".
        text.setSelection(0, 4);
        editor.findViewById(R.id.btn_format_bold).performClick();
        text.setSelection(2, 6);
        editor.findViewById(R.id.btn_format_italic).performClick();
        text.setSelection(2, 8);
        editor.findViewById(R.id.btn_format_strikethrough).performClick();
        assertEquals("**~~_word_~~**", text.getText().toString());
        int[] buttons = {R.id.btn_format_quote, R.id.btn_format_superscript, R.id.btn_format_code,
                R.id.btn_format_horizontal_rule, R.id.btn_format_subreddit, R.id.btn_format_user,
                R.id.btn_format_list_bulleted, R.id.btn_format_list_numbered};
        // With the cursor at the end and nothing selected, each button inserts only its marker,
        // and the two list buttons insert sample items, as the expected string shows.
        for (int button : buttons) {
            text.setSelection(text.length());
            editor.findViewById(button).performClick();
        }
        assertEquals("**~~_word_~~**>^`---/r//u/* replace\n* this\n* text\n1. replace\n2. this\n3. text\n",
                text.getText().toString());

        text.setText("see docs");
        text.setSelection(8);
        // The heading dialog appends at the cursor; slider value 2 gives a level-two heading, "##
        // Title".
        editor.findViewById(R.id.btn_format_heading).performClick();
        confirm(editor, "MARKDOWN_EDITOR_HEADING_DIALOG_FRAGMENT", v -> {
            ((TextView) v.findViewById(R.id.edit_text_heading)).setText("Title");
            ((Slider) v.findViewById(R.id.slider)).setValue(2);
        });
        assertEquals("see docs## Title", text.getText().toString());
        // Selecting 4..8 ("docs") prefills the anchor field, and the selection is replaced by
        // [docs](url).
        text.setSelection(4, 8);
        editor.findViewById(R.id.btn_format_link).performClick();
        confirm(editor, "MARKDOWN_EDITOR_LINK_DIALOG_FRAGMENT", v -> {
            assertEquals("docs", ((TextView) v.findViewById(R.id.edit_text_anchor_text)).getText().toString());
            ((TextView) v.findViewById(R.id.edit_text_link)).setText("https://example.org");
        });
        assertEquals("see [docs](https://example.org)## Title", text.getText().toString());

        text.setText("read docs");
        // A reversed selection, start 9 and end 5, must still pick "docs".
        text.setSelection(9, 5);
        editor.findViewById(R.id.btn_format_link).performClick();
        confirm(editor, "MARKDOWN_EDITOR_LINK_DIALOG_FRAGMENT", v -> {
            assertEquals("docs", ((TextView) v.findViewById(R.id.edit_text_anchor_text)).getText().toString());
            ((TextView) v.findViewById(R.id.edit_text_link)).setText("https://example.org");
        });
        assertEquals("read [docs](https://example.org)", text.getText().toString());
    }

    @Test
    public void previewRendersTheMarkdown() {
        MarkdownEditorActivity editor = replyToPost("askq1");
        editor.editText.setText("some **bold** words");
        editor.findViewById(R.id.btn_preview).performClick();
        // Child 1 of the switcher is the preview and child 0 the editor.
        assertEquals(1, ((ViewSwitcher) editor.findViewById(R.id.view_switcher)).getDisplayedChild());
        TextView preview = editor.findViewById(R.id.preview_markdown);
        assertEquals("some bold words", preview.getText().toString());
        // The bold word, characters 5..9, carries a style span, and "some", 0..4, carries none.
        assertTrue(((Spanned) preview.getText()).getSpans(5, 9, CharacterStyle.class).length > 0);
        assertEquals(0, ((Spanned) preview.getText()).getSpans(0, 4, CharacterStyle.class).length);
        editor.findViewById(R.id.btn_replying_to).performClick();
        assertEquals(0, ((ViewSwitcher) editor.findViewById(R.id.view_switcher)).getDisplayedChild());
    }

    private static void assertStruck(TextView view) {
        assertEquals("gone stays", view.getText().toString());
        // Only "gone", 0..4, may be struck; "stays", 5..10, must not be.
        assertEquals(1, ((Spanned) view.getText()).getSpans(0, 4, StrikethroughSpan.class).length);
        assertEquals(0, ((Spanned) view.getText()).getSpans(5, 10, StrikethroughSpan.class).length);
    }

    @Test
    public void strikethroughShowsInThePreviewAndThePostedComment() {
        CommentsActivity comments = thread("askq1");
        MarkdownEditorActivity editor = replyTo(comments);
        editor.editText.setText("~~gone~~ stays");
        editor.findViewById(R.id.btn_preview).performClick();
        // The same markdown must render struck both in the preview and in the posted comment.
        assertStruck(editor.findViewById(R.id.preview_markdown));
        assertStruck(posted(comments, editor, "~~gone~~ stays"));
    }

    /** Taps the link at index in body, checks it went to the link router and returns what the router started. */
    private static Intent tap(TextView body, int index) {
        ((Spanned) body.getText()).getSpans(index, index + 1, ClickableSpan.class)[0].onClick(body);
        // Spans route through IntentDispatcher; it is built here, and what it starts is returned.
        Intent routed = shadowOf((Activity) body.getContext()).getNextStartedActivity();
        assertEquals(IntentDispatcher.class.getName(), routed.getComponent().getClassName());
        return shadowOf(Robolectric.buildActivity(IntentDispatcher.class, routed).setup().get()).getNextStartedActivity();
    }

    @Test
    public void linksInACommentOpenTheirScreensOrTheBrowser() {
        CommentsActivity comments = thread("askq1");
        // The rendered body reads "a b c d e", so the link letters sit at indexes 0, 2, 4, 6 and
        // 8.
        TextView body = posted(comments, replyTo(comments), "[a](/r/pics) [b](https://www.reddit.com/r/androiddev/)"
                + " [c](/u/marbleowl) [d](https://example.com/page) [e](https://example.com/blog/comments/7)");
        assertEquals("pics", Robolectric.buildActivity(SubredditActivity.class, tap(body, 0)).setup().get().subredditName);
        assertEquals("androiddev", Robolectric.buildActivity(SubredditActivity.class, tap(body, 2)).setup().get().subredditName);
        assertEquals("marbleowl", Robolectric.buildActivity(ProfileActivity.class, tap(body, 4)).setup().get().username);
        Intent tab = tap(body, 6);
        assertEquals(Uri.parse("https://example.com/page"), tab.getData());
        assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"));
        // A comments-like path on an outside host still opens in a tab.
        assertTrue(tap(body, 8).hasExtra("android.support.customtabs.extra.SESSION"));
        RuntimeEnvironment.getApplication().getSharedPreferences("com.elneren.nfr_preferences", 0).edit()
                .putBoolean("use_internal_web_browser", false).commit();
        // With the internal browser off, the same link goes out as a plain ACTION_VIEW.
        Intent browser = tap(body, 6);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertFalse(browser.hasExtra("android.support.customtabs.extra.SESSION"));
    }

    /** A 1x1 PNG. */
    private static final byte[] PNG = android.util.Base64.decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==", 0);

    @Test
    public void uploadedImageIsInsertedAsALink() throws Exception {
        MarkdownEditorActivity editor = replyToPost("askq1");
        editor.editText.setText("look: ");
        editor.editText.setSelection(6);
        editor.uploadImageButton.performClick();
        ShadowActivity.IntentForResult picker = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, picker.intent.getAction());
        // The picked URI is backed by a registered stream of the PNG bytes, and the result is
        // delivered by hand.
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(editor.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(PNG));
        shadowOf(editor).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // Waits up to 10 s for a closing parenthesis, the sign that the link was inserted at the
        // cursor after "look: ".
        AppHarness.settle(() -> editor.editText.getText().toString().contains(")"), 10000);
        String text = editor.editText.getText().toString();
        assertTrue(text, text.matches("look: \\[image\\]\\(http.+\\)"));
        // The url lies between the first "(" and the last character, which is ")".
        String url = text.substring(text.indexOf('(') + 1, text.length() - 1);
        HttpURLConnection image = (HttpURLConnection) new URL(url).openConnection();
        // The inserted url must actually be served by the server.
        assertEquals(200, image.getResponseCode());
        // The upload button is enabled again after the upload.
        assertTrue(editor.uploadImageButton.isEnabled());
    }

    @Test
    public void leavingWithTextAsksFirst() {
        MarkdownEditorActivity editor = replyToPost("askq1");
        editor.editText.setText("half a thought");
        editor.onBackPressed();
        AppHarness.settle(() -> false, 200);
        // Leaving with unsent text shows the exit sheet instead of finishing.
        Fragment exit = editor.getSupportFragmentManager().findFragmentByTag("exit_activity_fragment");
        assertNotNull(exit);
        assertFalse(editor.isFinishing());
        // Only the sheet's exit button closes the editor.
        exit.getView().findViewById(R.id.btn_exit).performClick();
        assertTrue(editor.isFinishing());

        MarkdownEditorActivity blank = replyToPost("askq1");
        blank.editText.setText("   ");
        blank.onBackPressed();
        // Whitespace-only text counts as empty, so back closes the editor at once, with no sheet.
        assertTrue(blank.isFinishing());
        assertEquals(null, blank.getSupportFragmentManager().findFragmentByTag("exit_activity_fragment"));
    }
}
