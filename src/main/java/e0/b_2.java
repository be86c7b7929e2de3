package e0;

import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

/**
 * DrawableCompat under the shrunk name the comment row uses: g(drawable, color) is setTint.
 */
public final class b_2 {

    private b_2() {
    }

    public static void g(Drawable drawable, int color) {
        DrawableCompat.setTint(drawable, color);
    }
}
