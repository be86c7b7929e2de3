/*
 * Reports through ViewCompat whether a view has a click listener set.
 */
package viewcompat;

import android.view.View;

import androidx.core.view.ViewCompat;

/**
 * Click-listener queries on views (ViewCompat).
 */
public final class ViewClicks {

    private ViewClicks() {
    }

    /**
     * Only queries; the view is left unchanged.
     */
    public static boolean hasOnClickListeners(View view) {
        return ViewCompat.hasOnClickListeners(view);
    }
}
