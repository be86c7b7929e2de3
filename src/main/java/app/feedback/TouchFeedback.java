/*
 * A static forwarder with no state that passes the row and its text view unchanged to
 * TextSelectionHelper.attach.
 */
package app.feedback;

import android.view.View;
import android.widget.TextView;

import selection.TextSelectionHelper;

/**
 * The message row's name for TextSelectionHelper.attach.
 */
public final class TouchFeedback {

    private TouchFeedback() {
    }

    public static void apply(View row, TextView text) {
        TextSelectionHelper.attach(row, text);
    }
}
