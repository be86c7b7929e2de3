/*
 * Hands a list row and its text view unchanged to TextSelectionHelper.attach, under the name the
 * rows call.
 */
package links;

import android.view.View;
import android.widget.TextView;

import selection.TextSelectionHelper;

/**
 * The list row's name for TextSelectionHelper.attach.
 */
public final class LinkTextHelper {

    private LinkTextHelper() {
    }

    public static void apply(View row, TextView text) {
        TextSelectionHelper.attach(row, text);
    }
}
