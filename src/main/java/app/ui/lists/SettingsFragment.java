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
import config.AppConfig;
import helpers.StringHelper;
import preferences.PreferenceFragmentBase;
import preferences.PreferenceKeys;
import preferences.PreferenceXmlInflater;

/**
 * Settings screen. It listens for preference changes only between J, which registers the listener,
 * and I, which unregisters it.
 */
public class SettingsFragment extends PreferenceFragmentBase implements
        SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    public final void I() {
        Y = true;
        preferenceManager.getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public final void J() {
        Y = true;
        preferenceManager.getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public final void onCreatePreferences(String rootKey) {
        PreferenceKeys manager = this.preferenceManager;
        // preferenceManager must already exist; calling this earlier is rejected with a
        // RuntimeException.
        if (manager == null) {
            throw new RuntimeException("This should be called after super.onCreate.");
        }

        Context context = W();
        // noCommit stays true only while the XML is inflated and attached. Any pending editor is
        // applied once afterwards.
        manager.noCommit = true;
        PreferenceXmlInflater inflater = new PreferenceXmlInflater(context, manager);
        XmlResourceParser parser = context.getResources().getXml(R.xml.preferences);

        PreferenceGroup group;
        try {
            group = inflater.inflate(parser);
        } finally {
            parser.close();
        }
        PreferenceScreen screen = (PreferenceScreen) group;
        Preference preference = screen;
        preference.j(manager);
        SharedPreferences.Editor editor = manager.editor;
        if (editor != null) {
            editor.apply();
        }
        manager.noCommit = false;

        // With a rootKey, the entry under that key must itself be a PreferenceScreen, otherwise
        // IllegalArgumentException.
        if (rootKey != null) {
            preference = screen.x(rootKey);
            if (!(preference instanceof PreferenceScreen)) {
                throw new IllegalArgumentException(StringHelper.concat("Preference object with key ", rootKey,
                        " is not a PreferenceScreen"));
            }
        }
        PreferenceScreen newScreen = (PreferenceScreen) preference;
        PreferenceKeys currentManager = this.preferenceManager;
        PreferenceGroup oldScreen = currentManager.preferenceScreen;
        boolean newPreferenceScreen;
        // The screen is swapped only when it differs, and the old one gets m() before it is
        // replaced.
        if (newScreen != oldScreen) {
            if (oldScreen != null) {
                oldScreen.m();
            }
            currentManager.preferenceScreen = newScreen;
            newPreferenceScreen = true;
        } else {
            newPreferenceScreen = false;
        }

        if (newPreferenceScreen && newScreen != null) {
            this.hasPreferences = true;
            if (this.initialized) {
                Handler handler = this.handler;
                // The hasMessages check keeps at most one message 1 queued, and only once
                // initialized.
                if (!handler.hasMessages(1)) {
                    handler.obtainMessage(1).sendToTarget();
                }
            }
        }

        String versionName = AppConfig.version;
        PreferenceKeys versionManager = this.preferenceManager;
        PreferenceGroup versionScreen;
        Preference appVersionPreference;
        // app_version is optional. A missing manager, screen or key just skips it.
        if (versionManager != null && (versionScreen = versionManager.preferenceScreen) != null) {
            appVersionPreference = versionScreen.x("app_version");
        } else {
            appVersionPreference = null;
        }
        if (appVersionPreference != null) {
            appVersionPreference.u(versionName);
            appVersionPreference.z = new AppEventHandler(14, this);
        }

        // Disable the adult content preference when not logged in
        if (!SessionManager.getInstance().isLoggedIn()) {
            Preference adultPreference = null;
            PreferenceKeys loginManager = this.preferenceManager;
            if (loginManager != null) {
                PreferenceGroup loginScreen = loginManager.preferenceScreen;
                if (loginScreen != null) {
                    adultPreference = loginScreen.x("adult_content");
                }
            }
            if (adultPreference != null) {
                adultPreference.u(adultPreference.v.getString(R.string.preference_adult_content_summary_login));
                if (adultPreference.J) {
                    adultPreference.J = false;
                    adultPreference.h(adultPreference.v());
                    adultPreference.g();
                }
            }
        }
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        if (key.equals("preference_theme")) {
            String theme = preferences.getString("preference_theme", "MODE_NIGHT_FOLLOW_SYSTEM");
            // The theme is copied into the named preferences file with commit, a blocking write,
            // before night mode changes.
            SharedPreferences.Editor editor = g().getSharedPreferences("com.elneren.nfr_preferences", Context.MODE_PRIVATE).edit();
            editor.putString("preference_theme", theme);
            editor.commit();

            // Any other value, including the default, maps to -1.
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
