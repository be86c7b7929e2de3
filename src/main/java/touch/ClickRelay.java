/*
 * Forwards a comment row and its text to TextSelectionHelper.attach.
 */
package touch;

import android.widget.LinearLayout;
import android.widget.TextView;

import selection.TextSelectionHelper;

/**
 * The comment row's name for TextSelectionHelper.attach.
 */
public final class ClickRelay {

    private ClickRelay() {
    }

    /**
     * Replaces any touch listener already set on text.
     */
    public static void connect(LinearLayout row, TextView text) {
        TextSelectionHelper.attach(row, text);
    }
}
