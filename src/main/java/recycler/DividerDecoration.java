package recycler;

import android.content.Context;

import androidx.recyclerview.widget.DividerItemDecoration;

/**
 * The divider drawn between the rows of a vertical list; the drawable is set by the caller.
 */
public class DividerDecoration extends DividerItemDecoration {

    public DividerDecoration(Context context) {
        super(context, DividerItemDecoration.VERTICAL);
    }
}
