/*
 * Opens each settings screen over a launched MainActivity and checks both the stored preference
 * and its visible effect. The effects covered are night mode, the sample post and sample comment,
 * the main feed, comment threads and the subreddit filter list. A screen started by another is
 * rebuilt from the recorded intent, and results are passed back to MainActivity with receiveResult
 * to see how it reacts. Dialog choices go through choose on the latest dialog, and text sizes are
 * compared in pixels via sp. PaidCustomer, the default night mode and
 * SettingsActivity.settingsChanged are static, so tearDown restores all three after each test.
 */
package com.elneren.nfr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.ListPreference;
import androidx.preference.SwitchPreferenceCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.elneren.nfr.activities.CommentsActivity;
import com.elneren.nfr.activities.MainActivity;
import com.elneren.nfr.activities.SettingsAccessibilityActivity;
import com.elneren.nfr.activities.SettingsActivity;
import com.elneren.nfr.activities.SettingsFiltersActivity;
import com.elneren.nfr.activities.SettingsPostViewActivity;
import com.elneren.nfr.apis.reddit.things.Comment;
import com.elneren.nfr.apis.reddit.things.Link;
import com.google.android.material.navigation.NavigationView;
import com.revenuecat.purchases.PaidCustomer;

import app.post.holder.PostViewHolder;
import app.ui.FilterSubredditViewHolder;
import app.ui.NavigationViewFragment;
import app.ui.SettingsFilterFragment;
import app.ui.lists.SettingsFragment;
import app.ui.lists.SubredditFragment;
import app.util.FilterUtils;
import billing.AppConfig;
import holder.CommentViewHolder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** Settings: the main screen, post view with its sample, accessibility and subreddit filters. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @After
    public void tearDown() {
        PaidCustomer.set(false);
        // Choosing the dark theme sets the process-wide default night mode, which would otherwise
        // carry into later tests.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        SettingsActivity.settingsChanged = false;
    }

    private static SharedPreferences prefs() {
        // Mode 0 is Context.MODE_PRIVATE. The name is the app's default preference file, which the
        // screens under test write to.
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.elneren.nfr_preferences", 0);
    }

    private static SettingsFragment fragment(SettingsActivity settings) {
        // Gives the fragment transaction time to commit before the container is searched.
        AppHarness.settle(() -> false, 200);
        return (SettingsFragment) settings.getSupportFragmentManager().findFragmentById(R.id.settings_container);
    }

    /** Opens the settings screen from the main screen's navigation sheet, as the user does. */
    private static ShadowActivity.IntentForResult openSettings(MainActivity main) {
        main.openNavigation();
        AppHarness.settle(() -> false, 300);
        NavigationViewFragment sheet = (NavigationViewFragment) main.getSupportFragmentManager()
                .findFragmentByTag("navigation_view_fragment");
        NavigationView navigation = sheet.getView().findViewById(R.id.navigation_view);
        // Runs the navigation menu's settings item as a tap would, which starts SettingsActivity
        // for a result.
        navigation.getMenu().performIdentifierAction(R.id.action_settings, 0);
        AppHarness.settle(() -> false, 200);
        // The caller checks the request code and builds SettingsActivity from this intent, so that
        // activity's result can be handed back to main.
        return shadowOf(main).getNextStartedActivityForResult();
    }

    /** Picks item of the single-choice dialog showing last. */
    private static void choose(int item) {
        AppHarness.settle(() -> false, 100);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        // Passes the adapter's view for the row as the clicked view, with the index as both
        // position and id, which fires the dialog's item listener.
        list.performItemClick(list.getAdapter().getView(item, null, list), item, item);
        AppHarness.settle(() -> false, 100);
    }

    private static <T extends Activity> T started(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // Building from the recorded intent keeps any extras the starting screen put in it.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static float sp(int size) {
        // Converts sp to pixels with the test display metrics, since getTextSize reports pixels.
        // For example, an 18 sp title is checked against sp(18).
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                RuntimeEnvironment.getApplication().getResources().getDisplayMetrics());
    }

    private static SubredditFragment page(MainActivity main) {
        // A one-element array lets the lambda keep the fragment it found, since a lambda cannot
        // assign a local variable.
        SubredditFragment[] page = new SubredditFragment[1];
        // Waits until the first pager page exists, has finished loading and holds more than one
        // adapter item.
        AppHarness.settle(() -> (page[0] = main.pagerAdapter.findFirstFragment()) != null && !page[0].isLoading
                && page[0].postAdapter != null && page[0].postAdapter.items.size() > 1, 10000);
        return page[0];
    }

    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // A measure spec of 0 is unspecified. The 720 by 1280 layout then makes the list bind
        // rows, so findViewHolderForAdapterPosition can find the one asked for.
        list.measure(0, 0);
        list.layout(0, 0, 720, 1280);
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void themeSetsNightModeAndAdultContentNeedsAnAccount() throws Exception {
        AppHarness.launch();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        AppHarness.settle(() -> false, 200);
        SettingsFragment fragment = (SettingsFragment) settings.getSupportFragmentManager()
                .findFragmentById(R.id.settings_container);

        ListPreference theme = fragment.findPreference("preference_theme");
        // Setting the value runs the preference's change handling, which sets the default night
        // mode and saves the choice.
        theme.setValue("MODE_NIGHT_YES");
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertEquals("MODE_NIGHT_YES", settings.getSharedPreferences("com.elneren.nfr_preferences", 0)
                .getString("preference_theme", null));

        // With no account signed in here, the adult content switch is disabled.
        assertFalse(fragment.findPreference("adult_content").isEnabled());
    }

    @Test
    public void signedInAdultContentTogglesVersionCopiesAndAChangeReloadsTheMainScreen() throws Exception {
        AppHarness.signedIn("quietfox");
        MainActivity main = (MainActivity) AppHarness.launch();
        ShadowActivity.IntentForResult opened = openSettings(main);
        assertEquals(MainActivity.SETTINGS_REQUEST_CODE, opened.requestCode);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, opened.intent).setup().get();
        SettingsFragment fragment = fragment(settings);

        SwitchPreferenceCompat adult = fragment.findPreference("adult_content");
        assertTrue(adult.isEnabled());
        // Two clicks turn the switch on and then off, and each state is written straight to
        // preferences.
        adult.performClick();
        assertTrue(prefs().getBoolean("adult_content", false));
        adult.performClick();
        assertFalse(prefs().getBoolean("adult_content", true));

        fragment.findPreference("app_version").performClick();
        // Tapping the version copies AppConfig.version to the clipboard. The wait ends once a
        // toast appears.
        AppHarness.settle(() -> ShadowToast.getLatestToast() != null, 2000);
        ClipboardManager clipboard = (ClipboardManager) settings.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(AppConfig.version, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The text size changed on the accessibility screen marks the settings as changed.
        fragment.findPreference("accessibility").performClick();
        SettingsAccessibilityActivity accessibility = started(settings, SettingsAccessibilityActivity.class);
        accessibility.findViewById(R.id.setting_comment_text_size).performClick();
        // Item 3 of the text size list differs from the default, which marks the settings as
        // changed, so backing out returns RESULT_OK.
        choose(3);
        settings.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());

        // Handing RESULT_OK for the settings request back to main makes it tear down the current
        // instance.
        shadowOf(main).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(settings).getResultIntent());
        AppHarness.settle(() -> false, 300);
        assertTrue(main.isDestroyed());
    }

    @Test
    public void postViewChoicesRedrawTheSampleAndTheFeed() throws Exception {
        MainActivity main = (MainActivity) AppHarness.launch();
        SubredditFragment feed = page(main);
        // Opens the post view settings for a result, the way main's customize action does.
        main.onCustomizeSelected();
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        SettingsPostViewActivity postView = Robolectric.buildActivity(SettingsPostViewActivity.class, opened.intent).setup().get();
        FrameLayout sample = postView.findViewById(R.id.link_view_container);
        TextView title = sample.findViewById(R.id.title);
        assertTrue(title.getText().toString().startsWith("A sample post"));
        // Before any choice the sample title is drawn at 18 sp. Item 3 of the size dialog below
        // raises it to 20.
        assertEquals(sp(18), title.getTextSize(), 0.01);

        postView.findViewById(R.id.btn_cards).performClick();
        assertEquals("CARDS", prefs().getString("preference_post_view_type", null));
        postView.findViewById(R.id.setting_post_title_size).performClick();
        choose(3);
        assertEquals(20, prefs().getInt("preference_post_title_size", 0));
        postView.findViewById(R.id.btn_format_bold).performClick();
        assertTrue(prefs().getBoolean("preference_post_title_font_weight", false));
        postView.findViewById(R.id.btn_image_gradient_off).performClick();
        postView.findViewById(R.id.btn_gif_autoplay_off).performClick();
        postView.findViewById(R.id.btn_post_theme_default).performClick();
        // Each of these buttons writes one preference. The off, default and full choices store
        // false for the gradient, GIF autoplay, post theme and cropping keys, as checked below.
        postView.findViewById(R.id.btn_image_full).performClick();
        assertFalse(prefs().getBoolean("preference_post_image_gradient", true));
        assertFalse(prefs().getBoolean("preference_post_gif_autoplay", true));
        assertFalse(prefs().getBoolean("preference_post_theme", true));
        assertFalse(prefs().getBoolean("preference_post_image_cropped", true));
        // Looked up again so the checks read the sample as it stands after the choices.
        title = sample.findViewById(R.id.title);
        assertEquals(sp(20), title.getTextSize(), 0.01);
        // Bold is applied as a StyleSpan on the title text, so exactly one span covers its first
        // character.
        assertEquals(1, ((Spanned) title.getText()).getSpans(0, 1, StyleSpan.class).length);

        postView.onBackPressed();
        // The post view screen's own result code is passed back, and main then redraws the feed
        // page it already holds.
        shadowOf(main).receiveResult(opened.intent, shadowOf(postView).getResultCode(), null);
        AppHarness.settle(() -> false, 300);
        // Row 1 of the feed is a post row whose title now uses the 20 sp size.
        RecyclerView.ViewHolder row = row(feed.recyclerView, 1);
        assertEquals(PostViewHolder.class, row.getClass());
        assertEquals(sp(20), ((PostViewHolder) row).titleView.getTextSize(), 0.01);
    }

    @Test
    public void textSizeRedrawsTheSampleCommentAndTheThreads() throws Exception {
        AppHarness.launch();
        SettingsAccessibilityActivity accessibility = Robolectric.buildActivity(SettingsAccessibilityActivity.class).setup().get();
        FrameLayout sample = accessibility.findViewById(R.id.comment_view_container);
        // The sample comment starts at 14 sp. Item 3 of the text size dialog stores 20 and redraws
        // the comment at 20 sp.
        assertEquals(sp(14), ((TextView) sample.findViewById(R.id.comment_body)).getTextSize(), 0.01);

        accessibility.findViewById(R.id.setting_comment_text_size).performClick();
        choose(3);
        assertEquals(20, prefs().getInt("preference_text_size", 0));
        TextView body = sample.findViewById(R.id.comment_body);
        assertTrue(body.getText().toString().startsWith("This is how comments look"));
        assertEquals(sp(20), body.getTextSize(), 0.01);

        Intent open = new Intent(RuntimeEnvironment.getApplication(), CommentsActivity.class).putExtra("THREAD_ID", "t3_askq1");
        CommentsActivity thread = Robolectric.buildActivity(CommentsActivity.class, open).setup().get();
        AppHarness.settle(() -> thread.commentsFragment != null && thread.commentsFragment.adapter != null
                && !thread.commentsFragment.adapter.comments.isEmpty() && !thread.commentsFragment.loading, 10000);
        List<?> comments = thread.commentsFragment.adapter.comments;
        int first = 0;
        // Skips leading entries that are not Comment objects to find the position of the first
        // real comment.
        while (!(comments.get(first) instanceof Comment)) {
            first++;
        }
        CommentViewHolder holder = (CommentViewHolder) thread.commentsFragment.adapter
                .onCreateViewHolder(thread.commentsFragment.recyclerView, 0);
        thread.commentsFragment.adapter.onBindViewHolder(holder, first);
        assertEquals(sp(20), holder.bodyView.getTextSize(), 0.01);
    }

    private static void filter(SettingsFilterFragment sheet, String name) {
        ((EditText) sheet.rootView.findViewById(R.id.edit_text)).setText(name);
        // Tapping the field's end icon adds the typed name to the filter list.
        sheet.rootView.findViewById(com.google.android.material.R.id.text_input_end_icon).performClick();
    }

    @Test
    public void filteredSubredditsAreAddedRemovedAndLeaveTheFeed() throws Exception {
        MainActivity main = (MainActivity) AppHarness.launch();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        fragment(settings).findPreference("filters").performClick();
        SettingsFiltersActivity filters = started(settings, SettingsFiltersActivity.class);
        filters.findViewById(R.id.setting_filter_subreddit).performClick();
        AppHarness.settle(() -> false, 300);
        SettingsFilterFragment sheet = (SettingsFilterFragment) filters.getSupportFragmentManager()
                .findFragmentByTag("settings_filter_fragment");

        filter(sheet, "News");
        filter(sheet, "pics");
        filter(sheet, "news");
        // Names are stored in lower case without duplicates. "News" and "news" become one entry,
        // giving news then pics.
        assertEquals(Arrays.asList("news", "pics"), FilterUtils.getFilterList(filters));
        RecyclerView list = sheet.rootView.findViewById(R.id.recycler_view);
        // Row 1 holds pics, the second entry. Its delete button removes it from both the stored
        // list and the adapter.
        FilterSubredditViewHolder pics = (FilterSubredditViewHolder) row(list, 1);
        assertEquals("pics", pics.subredditText.getText().toString());
        pics.deleteButton.performClick();
        assertEquals(Arrays.asList("news"), FilterUtils.getFilterList(filters));
        assertEquals(1, sheet.adapter.getItemCount());

        // Refreshing reloads the feed with the new filter. Every Link is checked not to come from
        // news, and at least one pics post must show to prove pics is no longer filtered.
        main.onRefreshSelected();
        boolean picsShown = false;
        for (Object item : page(main).postAdapter.items) {
            if (item instanceof Link) {
                assertFalse(((Link) item).subreddit.equalsIgnoreCase("news"));
                picsShown |= ((Link) item).subreddit.equalsIgnoreCase("pics");
            }
        }
        assertTrue(picsShown);
    }
}
