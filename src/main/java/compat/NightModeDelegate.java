package compat;

import androidx.appcompat.app.AppCompatDelegate;

/**
 * Switches the app-wide night mode (AppCompatDelegate's MODE_NIGHT_* values: 1 no, 2 yes,
 * -1 follow the system).
 */
public final class NightModeDelegate {

    private NightModeDelegate() {
    }

    public static void setNightMode(int mode) {
        AppCompatDelegate.setDefaultNightMode(mode);
    }
}
