/*
 * Applies one UI change on the ProfilePageFragment of a RedditLoadTask, picked by action. 0 starts
 * the refresh spinner, 1 shows the token error, 2 shows a rate-limit message, and any other value
 * stops the spinner.
 */
package app.ui.lists;

import android.widget.Toast;

import com.elneren.nfr.R;

import app.network.SessionManager;
import app.reports.RedditLoadTask;

public final class RefreshStateRunnable implements Runnable {

    public final int action;
    public final RedditLoadTask target;

    public RefreshStateRunnable(RedditLoadTask task, int i) {
        this.action = i;
        this.target = task;
    }

    @Override
    public final void run() {
        // When g() returns null every action is skipped, including both spinner actions.
        if (((ProfilePageFragment) target.target).g() == null) {
            return;
        }
        switch (this.action) {
            case 0:
                ((ProfilePageFragment) target.target).swipeRefresh.setRefreshing(true);
                return;
            case 1:
                Toast.makeText(((ProfilePageFragment) target.target).g(), ((ProfilePageFragment) target.target).g().getString(R.string.token_exception), Toast.LENGTH_LONG).show();
                return;
            case 2:
                // The rate-limit text depends on whether SessionManager reports a logged-in
                // session; both variants use a long toast.
                if (SessionManager.getInstance().isLoggedIn()) {
                    Toast.makeText(((ProfilePageFragment) target.target).g(), ((ProfilePageFragment) target.target).g().getString(R.string.too_many_requests_exception_logged_in), Toast.LENGTH_LONG).show();
                    return;
                } else {
                    Toast.makeText(((ProfilePageFragment) target.target).g(), ((ProfilePageFragment) target.target).g().getString(R.string.too_many_requests_exception_logged_out), Toast.LENGTH_LONG).show();
                    return;
                }
            default:
                ((ProfilePageFragment) target.target).swipeRefresh.setRefreshing(false);
                return;
        }
    }
}
