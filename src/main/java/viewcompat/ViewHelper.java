package viewcompat;

import android.view.View;

import java.util.WeakHashMap;

/**
 * Per-view state kept by the view compatibility helpers (ViewCompat's view map).
 */
public final class ViewHelper {

    public static final WeakHashMap<View, Object> viewMap = new WeakHashMap<>();

    private ViewHelper() {
    }
}
