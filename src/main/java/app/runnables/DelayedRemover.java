package app.runnables;

import androidx.appcompat.widget.b3_2;

import app.actions.RedditAsyncTask;
import app.network.FetchListTask;
import app.ui.DelayedTextWatcherTask;
import app.ui.GoToBottomSheetFragment;
import app.ui.InfoLoadTask;
import app.ui.SelectSubredditFragment;
import app.ui.SubredditSearchFragment;

/**
 * Posted to the UI thread by DelayedTextWatcherTask once typing has paused; starts the lookup for
 * the text then in the field. Kind 2 searches subreddits for the search sheet, kind 3 looks up the
 * typed user (which chains the subreddit lookup) for the go-to sheet, and any other kind searches
 * subreddits for the subreddit picker.
 */
public final class DelayedRemover implements Runnable {
    public final int kind;
    public final DelayedTextWatcherTask task;

    public DelayedRemover(int kind, DelayedTextWatcherTask task) {
        this.kind = kind;
        this.task = task;
    }

    @Override
    public void run() {
        Object owner = ((b3_2) task.watcher).w;
        switch (kind) {
            case 2: {
                SubredditSearchFragment fragment = (SubredditSearchFragment) owner;
                if (fragment.isAdded() && fragment.searchQuery != null && fragment.searchQuery.trim().length() > 0) {
                    new FetchListTask(fragment, fragment.searchQuery.trim()).execute(new Void[0]);
                }
                break;
            }
            case 3: {
                GoToBottomSheetFragment fragment = (GoToBottomSheetFragment) owner;
                if (fragment.isAdded() && fragment.query != null && fragment.query.length() > 0) {
                    new InfoLoadTask(fragment, fragment.query, 1).execute();
                }
                break;
            }
            default: {
                SelectSubredditFragment fragment = (SelectSubredditFragment) owner;
                if (fragment.isAdded() && fragment.searchQuery != null && fragment.searchQuery.trim().length() > 0) {
                    new RedditAsyncTask(fragment, fragment.searchQuery.trim()).execute();
                }
                break;
            }
        }
    }
}
