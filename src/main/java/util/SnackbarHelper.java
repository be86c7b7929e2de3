package util;

import android.content.Context;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

/**
 * A Material Snackbar under the name the screens use. Snackbar cannot be subclassed (its
 * constructor is private), so this holds one and forwards to it.
 */
public final class SnackbarHelper {

    /** The snackbar shown. */
    public final Snackbar snackbar;

    /** The context of the snackbar's view, for resolving action texts. */
    public final Context context;

    private SnackbarHelper(Snackbar snackbar) {
        this.snackbar = snackbar;
        this.context = snackbar.getContext();
    }

    /** Snackbar.make(view, text, duration). */
    public static SnackbarHelper make(View view, CharSequence text, int duration) {
        return new SnackbarHelper(Snackbar.make(view, text, duration));
    }

    /** Snackbar.make(view, resId, duration). */
    public static SnackbarHelper make(View view, int resId, int duration) {
        return new SnackbarHelper(Snackbar.make(view, resId, duration));
    }

    /** Snackbar.make(view, text, duration). */
    public static SnackbarHelper makeText(View view, CharSequence text, int duration) {
        return make(view, text, duration);
    }

    public SnackbarHelper setAction(CharSequence text, View.OnClickListener listener) {
        snackbar.setAction(text, listener);
        return this;
    }

    public SnackbarHelper setAnchorView(View anchorView) {
        snackbar.setAnchorView(anchorView);
        return this;
    }

    public void show() {
        snackbar.show();
    }
}
