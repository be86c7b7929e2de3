package viewcompat;

import android.view.View;

import androidx.core.view.ViewCompat;

/**
 * Accessibility settings on views (ViewCompat).
 */
public final class ViewAccessibility {

    private ViewAccessibility() {
    }

    /** 1 = important for accessibility, 2 = not important. */
    public static void setImportantForAccessibility(View view, int mode) {
        ViewCompat.setImportantForAccessibility(view, mode);
    }
}
