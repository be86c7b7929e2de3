/*
 * Applies one UI update from a LinkLoadTask to its SubredditFragment, with the kind code choosing
 * which. Code 0 shows the refresh indicator, 1 shows the token error toast, 2 shows a
 * too-many-requests toast, and any other code hides the indicator.
 */
package app.ui.lists;

import android.widget.Toast;

import com.elneren.nfr.R;

import app.network.SessionManager;

public final class StatusUpdateRunnable implements Runnable {
    public final int kind;
    public final LinkLoadTask task;

    public StatusUpdateRunnable(LinkLoadTask status, int kind) {
        this.kind = kind;
        this.task = status;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        LinkLoadTask task = this.task;
        // When the fragment's g() returns null nothing runs, so no branch reaches the views or
        // strings.
        if (((SubredditFragment) task.fragment).g() == null) {
            return;
        }
        switch (kind) {
            case 0:
                ((SubredditFragment) task.fragment).swipeRefresh.setRefreshing(true);
                return;
            case 1:
                Toast.makeText(((SubredditFragment) task.fragment).g(), ((SubredditFragment) task.fragment).g().getString(R.string.token_exception), Toast.LENGTH_LONG).show();
                return;
            case 2:
                // The too-many-requests message differs by whether SessionManager reports a
                // logged-in session.
                if (SessionManager.getInstance().isLoggedIn()) {
                    Toast.makeText(((SubredditFragment) task.fragment).g(), ((SubredditFragment) task.fragment).g().getString(R.string.too_many_requests_exception_logged_in), Toast.LENGTH_LONG).show();
                    return;
                } else {
                    Toast.makeText(((SubredditFragment) task.fragment).g(), ((SubredditFragment) task.fragment).g().getString(R.string.too_many_requests_exception_logged_out), Toast.LENGTH_LONG).show();
                    return;
                }
            default:
                ((SubredditFragment) task.fragment).swipeRefresh.setRefreshing(false);
        }
    }
}
