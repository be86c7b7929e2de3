/*
 * Routes each edit of a search field to the fragment held in w, picked by kind, once the edit has
 * been applied. The debounced kinds store the text on the fragment and cancel its pending
 * searchTimer. On empty input they restore the idle list and icon; otherwise they show a loading
 * icon and schedule a DelayedTextWatcherTask that receives this watcher, so the task reaches the
 * same fragment through w. The comment search filters the fragment's comments at once and drives
 * the activity's highlight. Only afterTextChanged does work.
 */
package androidx.appcompat.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.elneren.nfr.R;
import com.elneren.nfr.activities.CommentsActivity;
import com.elneren.nfr.apis.reddit.things.Comment;

import java.util.Locale;
import java.util.Timer;

import app.ui.DelayedTextWatcherTask;
import app.ui.GoToBottomSheetFragment;
import app.ui.SearchCommentsFragment;
import app.ui.SearchMenuFragment;
import app.ui.SelectSubredditFragment;
import app.ui.SubredditSearchFragment;

/**
 * The app's multi-kind text watcher for the search sheets; w is the owning fragment. Kinds 2, 3
 * and 6 debounce the typed text (DelayedTextWatcherTask kinds 0, 1 and 2) before searching,
 * kind 4 searches the thread's comments at once, kind 5 only tracks whether there is a query.
 */
public final class b3_2 implements TextWatcher {
    /** Pause after the last keystroke before a lookup starts. */
    public static final long SEARCH_DELAY_MS = 600;

    /**
     * Selects the branch in afterTextChanged; any value other than 2 to 5 falls to the default
     * branch, which requires w to be a SelectSubredditFragment.
     */
    public final int kind;
    /**
     * Cast per kind in afterTextChanged, so its type must match kind or the cast throws
     * ClassCastException.
     */
    public final Object w;

    public b3_2(int kind, Object w) {
        this.kind = kind;
        this.w = w;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        switch (kind) {
            case 2: {
                SubredditSearchFragment fragment = (SubredditSearchFragment) w;
                // Stores the untrimmed text, so a field of only spaces is kept here while the
                // check below treats it as empty.
                fragment.searchQuery = text;
                if (fragment.searchTimer != null) {
                    // Cancelling the Timer discards its task if that task has not run yet. Typing
                    // a, b and c less than 600 ms apart leaves one task, for the text abc.
                    fragment.searchTimer.cancel();
                }
                if (text.trim().length() == 0) {
                    // Back to the subscription list, with the menu end icon.
                    fragment.searchLayout.setEndIconDrawable(R.drawable.ic_more_vert_24dp);
                    fragment.searchButton.setVisibility(View.GONE);
                    // The identity check skips the swap, and the removal and recycling of the
                    // list's views it asks for with true, when the subscription list is already
                    // shown.
                    if (fragment.recyclerView.getAdapter() != fragment.subredditAdapter) {
                        fragment.recyclerView.swapAdapter(fragment.subredditAdapter, true);
                    }
                } else {
                    fragment.searchLayout.setEndIconDrawable(fragment.loadingSpinner);
                    fragment.searchButton.setVisibility(View.VISIBLE);
                    // A fresh Timer is needed because a cancelled Timer accepts no further tasks.
                    fragment.searchTimer = new Timer();
                    fragment.searchTimer.schedule(new DelayedTextWatcherTask(this, 0), SEARCH_DELAY_MS);
                }
                break;
            }
            case 3: {
                GoToBottomSheetFragment fragment = (GoToBottomSheetFragment) w;
                // Unlike the subreddit search, the go-to sheet keeps the trimmed query.
                fragment.query = text.trim();
                if (fragment.searchTimer != null) {
                    fragment.searchTimer.cancel();
                }
                if (fragment.query.length() == 0) {
                    fragment.searchLayout.setEndIconDrawable(R.drawable.ic_close_24dp);
                    fragment.showUserNotFound(null);
                    fragment.showSubredditNotFound(null);
                } else {
                    fragment.searchLayout.setEndIconDrawable(fragment.loadingSpinner);
                    fragment.searchTimer = new Timer();
                    fragment.searchTimer.schedule(new DelayedTextWatcherTask(this, 1), SEARCH_DELAY_MS);
                }
                break;
            }
            case 4: {
                SearchCommentsFragment fragment = (SearchCommentsFragment) w;
                CommentsActivity activity = (CommentsActivity) fragment.callbacks;
                String query = text.trim();
                fragment.query = query;
                // Each edit restarts the search: the old matches, the current match and both
                // arrows are reset before matching.
                fragment.matches.clear();
                fragment.currentComment = null;
                fragment.upButton.setEnabled(false);
                fragment.downButton.setEnabled(false);
                if (query.length() == 0) {
                    fragment.matchCountLayout.setSuffixText(null);
                    activity.clearCommentHighlights();
                    break;
                }
                // Both sides are lowered with the same default locale, so matching ignores case;
                // comments whose body is null never match.
                String needle = query.toLowerCase(Locale.getDefault());
                for (Comment comment : fragment.comments) {
                    if (comment.body != null && comment.body.toLowerCase(Locale.getDefault()).contains(needle)) {
                        fragment.matches.add(comment);
                    }
                }
                if (fragment.matches.isEmpty()) {
                    fragment.matchCountLayout.setSuffixText(fragment.getString(R.string.comments_matched, 0, 0));
                    activity.clearCommentHighlights();
                } else {
                    // The first match is highlighted; the arrows step through the rest.
                    fragment.currentComment = fragment.matches.get(0);
                    activity.highlightComment(fragment.currentComment, query);
                    // With three matches the string gets the arguments 1 and 3. Down is enabled
                    // only when a second match exists, and up stays disabled at the first.
                    fragment.matchCountLayout.setSuffixText(fragment.getString(R.string.comments_matched, 1, fragment.matches.size()));
                    fragment.downButton.setEnabled(fragment.matches.size() > 1);
                }
                break;
            }
            case 5: {
                SearchMenuFragment fragment = (SearchMenuFragment) w;
                // Only toggles the end icon's activated state; no search runs for this kind.
                fragment.searchLayout.setEndIconActivated(text.trim().length() > 0);
                break;
            }
            default: {
                SelectSubredditFragment fragment = (SelectSubredditFragment) w;
                fragment.searchQuery = text;
                if (fragment.searchTimer != null) {
                    fragment.searchTimer.cancel();
                }
                if (text.trim().length() == 0) {
                    fragment.searchLayout.setEndIconActivated(false);
                    fragment.searchLayout.setEndIconDrawable(R.drawable.ic_close_24dp);
                    if (fragment.recyclerView.getAdapter() != fragment.subscriptionsAdapter) {
                        fragment.recyclerView.swapAdapter(fragment.subscriptionsAdapter, true);
                    }
                } else {
                    // Same debounce as the subreddit search, except that the end icon's activated
                    // state follows whether a query is present.
                    fragment.searchLayout.setEndIconActivated(true);
                    fragment.searchLayout.setEndIconDrawable(fragment.progressDrawable);
                    fragment.searchTimer = new Timer();
                    fragment.searchTimer.schedule(new DelayedTextWatcherTask(this, 2), SEARCH_DELAY_MS);
                }
                break;
            }
        }
    }
}
