/*
 * Drives the post-submission screen end to end under Robolectric against the harness server.
 * start() signs in, launches the main screen and waits for subscriptions; openSubmit() then
 * follows the navigation sheet's submit action into SubmitPostActivity, and the tests fill the
 * form from there. Robolectric starts no activities by itself, so each started intent is read from
 * the shadow and built by hand. submitAndOpen() takes the new post's id from the link the screen
 * opens when it finishes and fetches that post back through RedditApi, so the assertions check
 * what the server stored rather than what the widgets show.
 */
package com.elneren.nfr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elneren.nfr.activities.MainActivity;
import com.elneren.nfr.activities.SubmitPostActivity;
import com.elneren.nfr.apis.reddit.things.Link;
import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.chip.Chip;
import com.google.android.material.navigation.NavigationView;
import com.revenuecat.purchases.PaidCustomer;

import app.callbacks.DisplayUtils;
import app.network.RedditApi;
import app.ui.SelectSubredditFragment;
import app.ui.SubmitPostErrorFragment;
import app.ui.SubredditRulesFragment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Base64;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Submitting posts from the navigation sheet's "submit", as a signed-in user, checked at the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SubmitPostTest {
    /** A 1x1 PNG, as the picker would hand it over. */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";
    /**
     * Set by start() and read by openSubmit() and openAndroiddevInMain(), so start() must run
     * first in every test.
     */
    private MainActivity main;

    @After
    public void unpaid() {
        // Called on the class after every test, so each test begins unpaid whatever an earlier one
        // left behind.
        PaidCustomer.set(false);
    }

    private static SharedPreferences prefs() {
        // The app's default shared-preferences file, opened with mode 0 (private); start() writes
        // the tutorial flag into it before launch.
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.elneren.nfr_preferences", 0);
    }

    private void start() throws Exception {
        // Signing in before launch lets the main screen come up with a session already present.
        AppHarness.signedIn("quietfox");
        // commit() writes synchronously, so the tutorial is already switched off when the activity
        // reads the flag during launch.
        prefs().edit().putBoolean("should_show_tutorial", false).commit();
        main = (MainActivity) AppHarness.launch();
        // Polls for up to 10000 ms until the session holds more than two subscriptions, so the
        // lists the later steps tap have loaded.
        AppHarness.settle(() -> app.network.SessionManager.getInstance().subscriptions.size() > 2, 10000);
    }

    private Fragment sheet(androidx.fragment.app.FragmentActivity activity, String tag) {
        // Fragment transactions commit asynchronously, so the tag is polled for up to 3000 ms; if
        // it never appears this returns null and the caller's getView() throws.
        AppHarness.settle(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null, 3000);
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Taps "submit" in the navigation sheet and starts the screen it asks for. */
    private SubmitPostActivity openSubmit() {
        // A condition that is never true makes settle wait the full 1100 ms, letting the main
        // screen finish starting before the bar is touched.
        AppHarness.settle(() -> false, 1100);
        BottomAppBar bar = main.findViewById(R.id.bottom_app_bar);
        // The bar's button is found by type: every ImageButton child is clicked, and that click
        // opens the navigation sheet.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) {
                bar.getChildAt(i).performClick();
            }
        }
        NavigationView navigation = sheet(main, "navigation_view_fragment").getView().findViewById(R.id.navigation_view);
        navigation.getMenu().performIdentifierAction(R.id.action_submit, 0);
        // Robolectric only records the start, so the intent is taken from the shadow, checked, and
        // built with setup(), which runs create, start and resume.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SubmitPostActivity.class.getName(), intent.getComponent().getClassName());
        SubmitPostActivity submit = Robolectric.buildActivity(SubmitPostActivity.class, intent).setup().get();
        AppHarness.settle(() -> false, 300);
        return submit;
    }

    /** Binds the list's row at position as the list would and taps it. */
    private static void tapRow(RecyclerView list, int position) {
        // Creates and binds a holder straight through the adapter instead of laying out the list,
        // so the row need not be on screen; the click listener comes from the bind.
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        holder.itemView.performClick();
    }

    private static Chip chip(SubmitPostActivity submit, String text) {
        // Returns the first chip whose label equals text exactly, or null; the cast assumes every
        // child of flairGroup is a Chip.
        for (int i = 0; i < submit.flairGroup.getChildCount(); i++) {
            Chip chip = (Chip) submit.flairGroup.getChildAt(i);
            if (text.equals(chip.getText().toString())) {
                return chip;
            }
        }
        return null;
    }

    /** Opens androiddev on the main screen through the bottom bar's subreddit switcher. */
    private void openAndroiddevInMain() {
        AppHarness.settle(() -> false, 1100);
        // Tapping the title opens the subreddit switcher sheet.
        main.findViewById(R.id.subreddit_title).performClick();
        Fragment switcher = sheet(main, "bottom_bar_bottom_sheet_fragment");
        AppHarness.settle(() -> false, 200);
        // Row 2 of the switcher is expected to be androiddev; the assertion below catches any
        // change in row order.
        tapRow(switcher.getView().findViewById(R.id.recycler_view), 2);
        AppHarness.settle(() -> false, 300);
        assertEquals("androiddev", ((TextView) main.findViewById(R.id.subreddit_title)).getText().toString());
    }

    /** Taps the fab and returns the post the stand-in stored, from the link the screen opened. */
    private static Link submitAndOpen(SubmitPostActivity submit) {
        submit.fab.performClick();
        // The screen finishes only after the server accepts the post, so this waits up to 10 s for
        // that.
        AppHarness.settle(() -> submit.isFinishing(), 10000);
        Intent open = shadowOf(submit).getNextStartedActivity();
        assertEquals(IntentDispatcher.class.getName(), open.getComponent().getClassName());
        // In a /r/<name>/comments/<id>/ path, segment 3 is the id: segments [r, androiddev,
        // comments, abc] give abc, which becomes the fullname t3_abc.
        String id = open.getData().getPathSegments().get(3);
        return RedditApi.getLinkById("t3_" + id);
    }

    private static String snackbarText(Activity activity) {
        AppHarness.settle(() -> false, 200);
        TextView text = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        // Returns null when no snackbar is shown, so a comparison against an expected message then
        // fails.
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void textPostToASubredditPickedBySearchAndTitleRequired() throws Exception {
        start();
        SubmitPostActivity submit = openSubmit();
        submit.subredditTitle.performClick();
        SelectSubredditFragment picker = (SelectSubredditFragment) sheet(submit, "select_subreddit_fragment");
        picker.searchEditText.setText("androidd");
        RecyclerView list = picker.recyclerView;
        // Typing swaps the list from the subscriptions adapter to a search adapter; the wait ends
        // once that adapter has at least one row.
        AppHarness.settle(() -> list.getAdapter() != picker.subscriptionsAdapter && list.getAdapter().getItemCount() > 0, 5000);
        tapRow(list, 0);
        // Picking a subreddit loads its flairs; the wait ends once the group holds more than one
        // chip.
        AppHarness.settle(() -> submit.subreddit != null && submit.flairGroup.getChildCount() > 1, 5000);
        assertEquals("androiddev", submit.subreddit.displayName);

        // The inline upload button asks for an image; the picked URI is backed by a registered
        // stream of the PNG bytes and the result is delivered by hand.
        submit.formatUploadImageButton.performClick();
        Intent inline = shadowOf(submit).getNextStartedActivityForResult().intent;
        Uri image = Uri.parse("content://images.test/inline.png");
        shadowOf(submit.getContentResolver()).registerInputStream(image,
                new java.io.ByteArrayInputStream(Base64.getDecoder().decode(PNG)));
        shadowOf(submit).receiveResult(inline, Activity.RESULT_OK, new Intent().setData(image));
        // The upload puts an [image](url) link into the body, and the url points at the server's
        // /i.stub/ path.
        AppHarness.settle(() -> submit.textPostEditText.getText().toString().startsWith("[image]("), 5000);
        assertTrue(submit.textPostEditText.getText().toString().contains("/i.stub/"));
        // The button is enabled again once the upload is done.
        assertTrue(submit.formatUploadImageButton.isEnabled());

        // setText replaces the inserted image link, so the stored body is exactly this text.
        submit.textPostEditText.setText("Body of **my** post");
        // With no title the fab refuses, showing the title_required snackbar instead of
        // submitting.
        submit.fab.performClick();
        assertEquals(submit.getString(R.string.title_required), snackbarText(submit));

        submit.titleEditText.setText("My first text post");
        Link post = submitAndOpen(submit);
        assertEquals("My first text post", post.title);
        assertEquals("androiddev", post.subreddit);
        // No post type was chosen, so the post goes out as a self post.
        assertTrue(post.selfPost);
        assertEquals("Body of **my** post", post.selfText);
        assertFalse(post.over18);
    }

    @Test
    public void linkPostWithFlairAndNsfwToTheOpenSubreddit() throws Exception {
        start();
        openAndroiddevInMain();
        SubmitPostActivity submit = openSubmit();
        // Opened while androiddev is shown on the main screen, the form preselects it; waiting for
        // the Question chip means its flairs have loaded.
        AppHarness.settle(() -> submit.subreddit != null && chip(submit, "Question") != null, 5000);
        assertEquals("androiddev", submit.subredditTitle.getText().toString());

        submit.linkPostButton.performClick();
        submit.linkPostEditText.setText("https://example.com/robolectric-tips");
        submit.titleEditText.setText("Robolectric tips");
        chip(submit, "Question").performClick();
        ((Chip) submit.findViewById(R.id.chip_group_nsfw)).performClick();
        // The chip in the NSFW group toggles the marker chip into view.
        assertEquals(View.VISIBLE, submit.nsfwChip.getVisibility());
        Link post = submitAndOpen(submit);
        assertEquals("Robolectric tips", post.title);
        assertEquals("androiddev", post.subreddit);
        assertFalse(post.selfPost);
        assertEquals("https://example.com/robolectric-tips", post.url);
        assertEquals("Question", post.flairText);
        assertTrue(post.over18);
        assertFalse(post.spoiler);
    }

    @Test
    public void imagePostWithSpoilerUploadsThenLinksTheImage() throws Exception {
        start();
        SubmitPostActivity submit = openSubmit();
        submit.subredditTitle.performClick();
        SelectSubredditFragment picker = (SelectSubredditFragment) sheet(submit, "select_subreddit_fragment");
        // Without a search, row 0 of the picker is expected to be pics.
        tapRow(picker.recyclerView, 0);
        AppHarness.settle(() -> submit.subreddit != null, 5000);
        assertEquals("pics", submit.subreddit.displayName);

        // Image mode needs an uploaded image, so a title alone is refused with
        // post_image_required.
        submit.imagePostButton.performClick();
        submit.titleEditText.setText("Sunset");
        submit.fab.performClick();
        assertEquals(submit.getString(R.string.post_image_required), snackbarText(submit));

        submit.uploadImageButton.performClick();
        Intent picked = shadowOf(submit).getNextStartedActivityForResult().intent;
        // The picker request is wrapped in a chooser.
        assertEquals(Intent.ACTION_CHOOSER, picked.getAction());
        Uri image = Uri.parse("content://images.test/sunset.png");
        shadowOf(submit.getContentResolver()).registerInputStream(image,
                new java.io.ByteArrayInputStream(Base64.getDecoder().decode(PNG)));
        shadowOf(submit).receiveResult(picked, Activity.RESULT_OK, new Intent().setData(image));
        // uploadedImageUrl stays null until the upload completes.
        AppHarness.settle(() -> submit.uploadedImageUrl != null, 5000);
        String uploaded = submit.uploadedImageUrl;
        assertTrue(uploaded.contains("/i.stub/"));

        ((Chip) submit.findViewById(R.id.chip_group_spoiler)).performClick();
        Link post = submitAndOpen(submit);
        assertEquals("Sunset", post.title);
        assertEquals("pics", post.subreddit);
        // An image post is submitted as a link to the uploaded image, so its url equals that
        // address.
        assertEquals(uploaded, post.url);
        assertTrue(post.spoiler);
        assertFalse(post.over18);
    }

    @Test
    public void rulesOfThePickedSubreddit() throws Exception {
        start();
        openAndroiddevInMain();
        SubmitPostActivity submit = openSubmit();
        // Waits for the rules button to become enabled before tapping it.
        AppHarness.settle(() -> submit.rulesButton.isEnabled(), 5000);
        submit.rulesButton.performClick();
        SubredditRulesFragment rules = (SubredditRulesFragment) sheet(submit, "subreddit_rules_fragment");
        AppHarness.settle(() -> rules.recyclerView != null && rules.recyclerView.getAdapter() != null, 10000);
        // The server holds three rules for androiddev.
        assertEquals(3, rules.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void rateLimitAndRefusalsFromTheServer() throws Exception {
        start();
        openAndroiddevInMain();
        SubmitPostActivity submit = openSubmit();
        AppHarness.settle(() -> submit.subreddit != null, 5000);
        submit.titleEditText.setText("Too fast");
        submit.textPostEditText.setText("text");
        // Configures the harness server's rate limit with seconds=300 and count=1; the POST must
        // answer 200.
        HttpURLConnection limit = (HttpURLConnection) new URL(AppHarness.server().baseUrl()
                + "/stub/ratelimit?seconds=300&count=1").openConnection();
        limit.setRequestMethod("POST");
        assertEquals(200, limit.getResponseCode());
        submit.fab.performClick();
        AppHarness.settle(() -> false, 1500);
        // The snackbar shows the wait formatted by DisplayUtils.formatDuration(300.0), and the
        // screen stays open so the user can retry.
        assertEquals(submit.getString(R.string.rate_limit_message, DisplayUtils.formatDuration(300.0)), snackbarText(submit));
        assertFalse(submit.isFinishing());

        submit.linkPostButton.performClick();
        // In link mode a malformed URL is refused by the server; the error sheet gets the raw JSON
        // under ERROR_JSON, which carries BAD_URL.
        submit.linkPostEditText.setText("not a url");
        submit.fab.performClick();
        Fragment error = sheet(submit, "submit_post_error_fragment");
        assertTrue(error instanceof SubmitPostErrorFragment);
        assertTrue(error.getArguments().getString("ERROR_JSON").contains("BAD_URL"));
        assertFalse(submit.isFinishing());
    }
}
