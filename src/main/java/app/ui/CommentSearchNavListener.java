/*
 * Steps through the search matches held by SearchCommentsFragment, one click at a time, in either
 * direction. It reads and writes that fragment's matches list, currentComment, query, match-count
 * field and up/down buttons, so all of them must be set before a click arrives. Each step moves
 * currentComment to its neighbour in matches, asks the host CommentsActivity to highlight it, and
 * updates the position shown in the match-count suffix.
 */
package app.ui;

import android.view.View;

import com.elneren.nfr.R;
import com.elneren.nfr.activities.CommentsActivity;

public final class CommentSearchNavListener implements View.OnClickListener {
    /**
     * 0 steps toward the start of matches; any other value steps toward the end.
     */
    public final int direction;
    public final SearchCommentsFragment fragment;

    public CommentSearchNavListener(SearchCommentsFragment fragment, int direction) {
        this.direction = direction;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        switch(direction) {
            case 0: {
                //up
                if(fragment.matches.size() > 0) {
                    // With at least one match, a step up always leaves something below it, so down
                    // is enabled before any other check.
                    fragment.downButton.setEnabled(true);
                    // Without a current match there is nothing to step from, so the click does
                    // nothing further.
                    if (null == fragment.currentComment) {
                        break;
                    }
                    int location = fragment.matches.indexOf(fragment.currentComment);
                    // indexOf returns -1 when currentComment is not in matches; that case and
                    // index 0 both leave no earlier match, so up is disabled instead.
                    if (-1 != location && 0 != location) {
                        location--;
                        fragment.currentComment = fragment.matches.get(location);
                        //highlight it
                        ((CommentsActivity) fragment.callbacks)
                                .highlightComment(fragment.currentComment, fragment.query);
                        // The position is shown 1-based: with 5 matches, stepping up from index 1
                        // reaches index 0, passes 1 and 5 to the string, and then disables up.
                        fragment.matchCountLayout.setSuffixText(
                                fragment.getString(R.string.comments_matched,
                                        location + 1, fragment.matches.size()));
                        fragment.downButton.setEnabled(true);
                        if (0 == location) {
                            fragment.upButton.setEnabled(false);
                        }
                    } else {
                        fragment.upButton.setEnabled(false);
                    }
                }
                break;
            }
            default: {
                //down
                if (fragment.matches.size() > 0) {
                    fragment.upButton.setEnabled(true);
                    if (null == fragment.currentComment) {
                        break;
                    }
                    int location = fragment.matches.indexOf(fragment.currentComment);
                    // This mirrors the up case: moving past the last index, matches.size() - 1, is
                    // blocked, and reaching that index disables down.
                    if (-1 != location && location != fragment.matches.size() - 1) {
                        location++;
                        fragment.currentComment = fragment.matches.get(location);
                        //highlight it
                        ((CommentsActivity) fragment.callbacks)
                                .highlightComment(fragment.currentComment, fragment.query);
                        fragment.matchCountLayout.setSuffixText(
                                fragment.getString(R.string.comments_matched, location + 1,
                                        fragment.matches.size()));
                        if (location == fragment.matches.size() - 1) {
                            fragment.downButton.setEnabled(false);
                        }
                    } else {
                        fragment.downButton.setEnabled(false);
                    }
                }
            }
        }
    }
}
