package selection;

import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Joins a row's text to the row: a tap on a link inside the text opens that link, and every other
 * touch stays with the text view's own click and long-click listeners while the row shows the
 * pressed state.
 */
public final class TextSelectionHelper {

    private TextSelectionHelper() {
    }

    public static void attach(final View row, final TextView text) {
        text.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getActionMasked();

                if (action == MotionEvent.ACTION_UP) {
                    row.setPressed(false);
                    ClickableSpan span = findLink(text, event);
                    if (span != null) {
                        span.onClick(text);
                        return true;
                    }
                } else if (action == MotionEvent.ACTION_DOWN) {
                    row.setPressed(true);
                } else if (action == MotionEvent.ACTION_CANCEL) {
                    row.setPressed(false);
                }
                return false;
            }
        });
    }

    /**
     * The link under the touch point, or null.
     */
    static ClickableSpan findLink(TextView text, MotionEvent event) {
        CharSequence content = text.getText();
        Layout layout = text.getLayout();

        if (!(content instanceof Spanned) || layout == null) {
            return null;
        }

        int x = (int) event.getX() - text.getTotalPaddingLeft() + text.getScrollX();
        int y = (int) event.getY() - text.getTotalPaddingTop() + text.getScrollY();
        int line = layout.getLineForVertical(y);

        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
            return null;
        }

        int offset = layout.getOffsetForHorizontal(line, x);
        ClickableSpan[] links = ((Spanned) content).getSpans(offset, offset, ClickableSpan.class);

        return links.length > 0 ? links[0] : null;
    }
}
