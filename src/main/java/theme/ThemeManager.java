package theme;

import androidx.appcompat.app.AppCompatDelegate;

/** Applies the night mode chosen in the settings to the whole app. */
public final class ThemeManager {

    private ThemeManager() {
    }

    public static void setDefaultNightMode(int mode) {
        AppCompatDelegate.setDefaultNightMode(mode);
    }
}
