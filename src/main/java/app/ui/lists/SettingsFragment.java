package app.ui.lists;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.os.Handler;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;

import app.network.SessionManager;
import app.security.AppEventHandler;

import com.elneren.nfr.R;

import compat.NightModeDelegate;
import billing.AppConfig;
import helpers.StringHelper;
import preferences.PreferenceFragmentBase;
import preferences.PreferenceKeys;
import androidx.preference.PreferenceManager;

public class SettingsFragment extends PreferenceFragmentBase implements
        SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    public final void I() {
        // Must pair with J; a listener left registered would keep this fragment receiving changes.
        preferenceManager.getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public final void J() {
        preferenceManager.getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public final void onCreatePreferences(String rootKey) {
        PreferenceManager manager = this.preferenceManager;
        if (manager == null) {
            // preferenceManager is needed to inflate the XML, so a call made before it exists
            // fails fast.
            throw new RuntimeException("This should be called after super.onCreate.");
        }

        Context context = W();
        PreferenceGroup group = manager.inflateFromResource(context, R.xml.preferences, null);
        PreferenceScreen screen = (PreferenceScreen) group;
        Preference preference = screen;

        if (rootKey != null) {
            preference = screen.findPreference(rootKey);
            // A key that is not found also fails here, since null is never an instance of
            // PreferenceScreen.
            if (!(preference instanceof PreferenceScreen)) {
                throw new IllegalArgumentException(StringHelper.concat("Preference object with key ", rootKey,
                        " is not a PreferenceScreen"));
            }
        }
        PreferenceScreen newScreen = (PreferenceScreen) preference;
        PreferenceManager currentManager = this.preferenceManager;
        PreferenceGroup oldScreen = currentManager.getPreferenceScreen();
        boolean newPreferenceScreen;
        // The screen is set only when it differs from the current one, so coming back with the
        // same screen does not reset it.
        if (newScreen != oldScreen) {
            newPreferenceScreen = true;
        } else {
            newPreferenceScreen = false;
        }

        if (newPreferenceScreen && newScreen != null) {
            setPreferenceScreen(newScreen);
        }

        String versionName = AppConfig.version;
        PreferenceManager versionManager = this.preferenceManager;
        PreferenceGroup versionScreen;
        Preference appVersionPreference;
        // Looked up on the screen just set; without a screen or a matching key, the version entry
        // is left alone.
        if (versionManager != null && (versionScreen = versionManager.getPreferenceScreen()) != null) {
            appVersionPreference = versionScreen.findPreference("app_version");
        } else {
            appVersionPreference = null;
        }
        if (appVersionPreference != null) {
            appVersionPreference.setSummary(versionName);
            appVersionPreference.setOnPreferenceClickListener(new AppEventHandler(14, this));
        }

        // Disable the adult content preference when not logged in
        if (!SessionManager.getInstance().isLoggedIn()) {
            Preference adultPreference = null;
            PreferenceManager loginManager = this.preferenceManager;
            if (loginManager != null) {
                PreferenceGroup loginScreen = loginManager.getPreferenceScreen();
                if (loginScreen != null) {
                    adultPreference = loginScreen.findPreference("adult_content");
                }
            }
            if (adultPreference != null) {
                adultPreference.setSummary(adultPreference.getContext().getString(R.string.preference_adult_content_summary_login));
                if (adultPreference.isEnabled()) {
                    adultPreference.setEnabled(false);
                }
            }
        }
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        // Only the theme key is handled, and every other change is ignored.
        if (key.equals("preference_theme")) {
            String theme = preferences.getString("preference_theme", "MODE_NIGHT_FOLLOW_SYSTEM");
            // commit writes synchronously, so the copy is stored before the night mode changes
            // below.
            SharedPreferences.Editor editor = g().getSharedPreferences("com.elneren.nfr_preferences", Context.MODE_PRIVATE).edit();
            editor.putString("preference_theme", theme);
            editor.commit();

            // MODE_NIGHT_NO and MODE_NIGHT_YES each map to their own NightModeDelegate value; any
            // other string, including the default MODE_NIGHT_FOLLOW_SYSTEM, gets -1.
            if (theme.equals("MODE_NIGHT_NO")) {
                NightModeDelegate.setNightMode(1);
            } else if (theme.equals("MODE_NIGHT_YES")) {
                NightModeDelegate.setNightMode(2);
            } else {
                NightModeDelegate.setNightMode(-1);
            }
        }
    }
}
