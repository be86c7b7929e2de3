package com.elneren.nfr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.ListPreference;

import com.elneren.nfr.activities.SettingsActivity;

import app.ui.lists.SettingsFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The main settings screen: the theme sets the night mode, adult content needs an account. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @After
    public void tearDown() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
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
}
