package id;

import android.content.res.Resources;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

/**
 * ResourcesCompat.getColor under the shrunk name the comment row uses, read through the row's
 * view: d(view, colorRes, theme).
 */
public final class l1_2 {

    private l1_2() {
    }

    public static int d(View view, int colorRes, Resources.Theme theme) {
        return ResourcesCompat.getColor(view.getResources(), colorRes, theme);
    }
}
