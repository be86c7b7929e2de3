/*
 * Builds the comment sort menu anchored on a floating action button. It checks the item for the
 * active sort and marks the suggested sort by appending the suggested string resource to that
 * item's title. Both strings must be non-null because equals is called on them. A value outside
 * the six known keys changes nothing in its step.
 */
package menu;

import androidx.appcompat.widget.v2_2;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.elneren.nfr.R;
import com.elneren.nfr.activities.CommentsActivity;

public final class CommentSortMenu extends v2_2 {
    public CommentSortMenu(CommentsActivity activity, FloatingActionButton anchorView, String sortType, String suggestedSort) {
        super(activity, anchorView);
        a(R.menu.menu_sort_comments);
        // The key confidence goes to the item sort_best, and every other key goes to the item of
        // the same name.
        if (sortType.equals("confidence")) {
            b.findItem(R.id.sort_best).setChecked(true);
        } else if (sortType.equals("top")) {
            b.findItem(R.id.sort_top).setChecked(true);
        } else if (sortType.equals("new")) {
            b.findItem(R.id.sort_new).setChecked(true);
        } else if (sortType.equals("controversial")) {
            b.findItem(R.id.sort_controversial).setChecked(true);
        } else if (sortType.equals("old")) {
            b.findItem(R.id.sort_old).setChecked(true);
        } else if (sortType.equals("qa")) {
            b.findItem(R.id.sort_qa).setChecked(true);
        }
        if (suggestedSort.equals("confidence")) {
            // The title gains a space followed by the suggested string. The active and suggested
            // sorts may name the same item, which is then both checked and relabelled.
            b.findItem(R.id.sort_best).setTitle(((String) b.findItem(R.id.sort_best).getTitle()).concat(" ").concat(activity.getString(R.string.suggested)));
        } else if (suggestedSort.equals("top")) {
            b.findItem(R.id.sort_top).setTitle(((String) b.findItem(R.id.sort_top).getTitle()).concat(" ").concat(activity.getString(R.string.suggested)));
        } else if (suggestedSort.equals("new")) {
            b.findItem(R.id.sort_new).setTitle(((String) b.findItem(R.id.sort_new).getTitle()).concat(" ").concat(activity.getString(R.string.suggested)));
        } else if (suggestedSort.equals("controversial")) {
            b.findItem(R.id.sort_controversial).setTitle(((String) b.findItem(R.id.sort_controversial).getTitle()).concat(" ").concat(activity.getString(R.string.suggested)));
        } else if (suggestedSort.equals("old")) {
            b.findItem(R.id.sort_old).setTitle(((String) b.findItem(R.id.sort_old).getTitle()).concat(" ").concat(activity.getString(R.string.suggested)));
        } else if (suggestedSort.equals("qa")) {
            b.findItem(R.id.sort_qa).setTitle(((String) b.findItem(R.id.sort_qa).getTitle()).concat(" ").concat(activity.getString(R.string.suggested)));
        }
    }
}
