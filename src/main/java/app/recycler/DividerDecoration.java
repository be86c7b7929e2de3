package app.recycler;

import android.content.Context;

/**
 * recycler.DividerDecoration (the divider between the rows of a vertical list) under the name
 * this package's callers use.
 */
public class DividerDecoration extends recycler.DividerDecoration {

    public DividerDecoration(Context context) {
        super(context);
    }
}
