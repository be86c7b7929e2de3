package preferences;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

/**
 * Access to the app's default preferences file, the one the settings screen writes
 * ("com.elneren.nfr_preferences").
 */
public final class PreferenceKeys {

    private PreferenceKeys() {
    }

    /** The default shared preferences of the app. */
    public static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static SharedPreferences forContext(Context context) {
        return getPreferences(context);
    }

    /** The name of the default preferences file: the package name + "_preferences". */
    public static String getPreferencesName(Context context) {
        return context.getPackageName() + "_preferences";
    }
}
