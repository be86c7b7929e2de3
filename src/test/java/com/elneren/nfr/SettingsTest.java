package com.elneren.nfr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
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

import accounts.AccountStore;
import app.post.holder.PostViewHolder;
import app.post.holder.PostViewHolder2;
import app.ui.NavigationViewFragment;
import app.ui.SettingsFilterFragment;
import app.ui.lists.SettingsFragment;
import app.ui.lists.SubredditFragment;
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
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        SettingsActivity.settingsChanged = false;
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.elneren.nfr_preferences", 0);
    }

    private static SettingsFragment fragment(SettingsActivity settings) {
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
        navigation.getMenu().performIdentifierAction(R.id.action_settings, 0);
        AppHarness.settle(() -> false, 200);
        return shadowOf(main).getNextStartedActivityForResult();
    }

    /** Picks item of the single-choice dialog showing last. */
    private static void choose(int item) {
        AppHarness.settle(() -> false, 100);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        list.performItemClick(list.getAdapter().getView(item, null, list), item, item);
        AppHarness.settle(() -> false, 100);
    }

    private static <T extends Activity> T started(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    @Test
    public void themeSetsNightModeAndAdultContentNeedsAnAccount() throws Exception {
        AppHarness.launch();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        AppHarness.settle(() -> false, 200);
        SettingsFragment fragment = (SettingsFragment) settings.getSupportFragmentManager()
                .findFragmentById(R.id.settings_container);

        ListPreference theme = fragment.findPreference("preference_theme");
        theme.setValue("MODE_NIGHT_YES");
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertEquals("MODE_NIGHT_YES", settings.getSharedPreferences("com.elneren.nfr_preferences", 0)
                .getString("preference_theme", null));

        assertFalse(fragment.findPreference("adult_content").isEnabled());
    }

    @Test
    public void signedInAdultContentTogglesVersionCopiesAndAChangeReloadsTheMainScreen() throws Exception {
        String[] tokens = AppHarness.signIn("quietfox");
        prefs().edit().putString("KEY_ACCOUNTS_LIST", AccountStore.encode(Arrays.asList("quietfox")))
                .putString("quietfox_accesstoken", tokens[0]).putString("quietfox_refreshtoken", tokens[1]).commit();
        MainActivity main = (MainActivity) AppHarness.launch();
        ShadowActivity.IntentForResult opened = openSettings(main);
        assertEquals(MainActivity.SETTINGS_REQUEST_CODE, opened.requestCode);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, opened.intent).setup().get();
        SettingsFragment fragment = fragment(settings);

        SwitchPreferenceCompat adult = fragment.findPreference("adult_content");
        assertTrue(adult.isEnabled());
        adult.performClick();
        assertTrue(prefs().getBoolean("adult_content", false));
        adult.performClick();
        assertFalse(prefs().getBoolean("adult_content", true));

        fragment.findPreference("app_version").performClick();
        AppHarness.settle(() -> ShadowToast.getLatestToast() != null, 2000);
        ClipboardManager clipboard = (ClipboardManager) settings.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(AppConfig.version, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The text size changed on the accessibility screen marks the settings as changed.
        fragment.findPreference("accessibility").performClick();
        SettingsAccessibilityActivity accessibility = started(settings, SettingsAccessibilityActivity.class);
        accessibility.findViewById(R.id.setting_comment_text_size).performClick();
        choose(3);
        settings.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());

        shadowOf(main).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(settings).getResultIntent());
        AppHarness.settle(() -> false, 300);
        assertTrue(main.isDestroyed());
    }
}
