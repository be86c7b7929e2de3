package app.actions;

import com.elneren.nfr.activities.SearchActivity;

/**
 * Turns the search screen's pull-to-refresh spinner on in mode 0 and off in any other mode,
 * reaching it through the task's target, which must be a SearchActivity or the cast fails.
 */
public final class SearchRefreshRunnable implements Runnable {

    public final RedditAsyncTask task;
    public final int mode;

    public SearchRefreshRunnable(RedditAsyncTask task, int mode) {
        this.mode = mode;
        this.task = task;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                ((SearchActivity) task.target).swipeRefresh.setRefreshing(true);
                break;
            default:
                ((SearchActivity) task.target).swipeRefresh.setRefreshing(false);
                break;
        }
    }
}
