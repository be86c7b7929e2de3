/*
 * Handles taps on the comments screen's controls, and the action code fixed at construction
 * chooses what each listener instance does. Code 0 forwards the tap to the activity's floating
 * button, 1 opens a menu for the current link, and 2 reloads the comments. Codes 3 and 4
 * smooth-scroll to the previous or next top-level comment, and every other code reloads after
 * clearing the fragment's continue and jump targets. State is read from the activity when the tap
 * arrives, so in the branches that check, a link or fragment that is still null makes the tap do
 * nothing.
 */
package app.actions;

import android.os.Bundle;
import android.view.View;

import com.elneren.nfr.activities.CommentsActivity;
import com.elneren.nfr.apis.reddit.things.Comment;
import com.elneren.nfr.apis.reddit.things.Link;

import app.ui.CommentsMenuFragment;
import app.ui.lists.CommentsFragment;

import java.util.List;

public final class CommentsClickListener implements View.OnClickListener {

    /**
     * Chooses the branch in onClick; one instance is created per control, each with its own code.
     */
    public final int action;
    public final CommentsActivity activity;

    public CommentsClickListener(CommentsActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int i;
        switch (action) {
            case 0:
                // Routing through the floating button makes this control behave exactly like
                // tapping that button, including whatever listener it has.
                activity.fab.performClick();
                return;
            case 1:
                final Link link = activity.link;
                if (link != null) {
                    CommentsMenuFragment menuFragment = new CommentsMenuFragment();
                    Bundle bundle = new Bundle();
                    // The menu receives the link in its arguments under the LINK key; no menu
                    // appears while the activity's link is still null.
                    bundle.putParcelable("LINK", link);
                    menuFragment.setArguments(bundle);
                    menuFragment.show(activity.getSupportFragmentManager(), "comments_activity_menu_fragment");
                }
                return;
            case 2:
                if (activity.commentsFragment != null)
                    activity.commentsFragment.reloadComments();
                return;
            case 3:
                final CommentsFragment f = activity.commentsFragment;
                if (f != null && f.layoutManager != null) {
                    // find the closest top-level comment above the first visible item
                    i = -1;
                    try {
                        // The scan starts one row above the first visible row, so a top-level
                        // comment already at the top is skipped. Example: first visible row 5,
                        // with depths 0,1,0,1,2 at rows 0 to 4, checks 4, then 3, then 2, and
                        // targets 2. When the first visible row is 0, or the manager reports no
                        // position (-1), the loop does not run and nothing scrolls.
                        for (int position = f.layoutManager.findFirstVisibleItemPosition() - 1; position >= 0; position--) {
                            if (((Comment) f.adapter.comments.get(position)).depth == 0) {
                                i = position;
                                break;
                            }
                        }
                    } catch (IndexOutOfBoundsException e) {
                        // An index beyond the adapter's list ends the search with no target
                        // instead of letting the exception escape.
                        i = -1;
                    }
                    if (i != -1) {
                        // The scroller carries its destination in a field, so the row must be set
                        // before the scroll starts.
                        f.smoothScroller.targetRow = i;
                        f.layoutManager.startSmoothScroll(f.smoothScroller);
                    }
                }
                return;
            case 4:
                final CommentsFragment f2 = activity.commentsFragment;
                if (f2 != null && f2.layoutManager != null) {
                    // find the closest top-level comment below the first visible item
                    i = -1;
                    List comments = f2.adapter.comments;
                    try {
                        // Scans downward from the row after the first visible one to the end of
                        // the list; with no visible position (-1) the scan starts at row 0.
                        // Example: first visible row 2, with depths 1,2,0 at rows 3 to 5, targets
                        // row 5. When no later top-level comment exists, i stays -1 and the view
                        // does not move.
                        for (int position = f2.layoutManager.findFirstVisibleItemPosition() + 1; position < comments.size(); position++) {
                            if (((Comment) comments.get(position)).depth == 0) {
                                i = position;
                                break;
                            }
                        }
                    } catch (IndexOutOfBoundsException e) {
                        i = -1;
                    }
                    if (i != -1) {
                        f2.smoothScroller.targetRow = i;
                        f2.layoutManager.startSmoothScroll(f2.smoothScroller);
                    }
                }
                return;
            case 5:
            case 6:
            default:
                if (activity.commentsFragment != null) {
                    // Both ids are cleared before the reload, so the new load starts from neither
                    // of them.
                    activity.commentsFragment.continueParentId = null;
                    activity.commentsFragment.jumpToCommentId = null;
                    activity.commentsFragment.reloadComments();
                }
                return;
        }
    }
}
