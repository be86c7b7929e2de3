/*
 * Shows a long error toast for a RedditLoadTask whose target is a SubredditSearchFragment: type 0
 * reports a token error, and any other type reports a too-many-requests error worded by login
 * state.
 */
package app.ui;

import android.widget.Toast;

import com.elneren.nfr.R;

import app.network.SessionManager;
import app.reports.RedditLoadTask;

public final class TokenErrorToastRunnable implements Runnable {
    public final int type;
    public final RedditLoadTask task;
    public TokenErrorToastRunnable(RedditLoadTask task, int type) {
        this.type = type;
        this.task = task;
    }

    @Override
    public final void run() {
        // The target must be a SubredditSearchFragment attached to an activity, since both the
        // cast and getActivity() are used directly.
        switch (type) {
            case 0:
                Toast.makeText(((SubredditSearchFragment) this.task.target).getActivity(), ((SubredditSearchFragment) this.task.target).getActivity().getString(R.string.token_exception), Toast.LENGTH_LONG).show();
                break;
            default:
                // Login state is read when the runnable runs.
                if (SessionManager.getInstance().isLoggedIn()) {
                    Toast.makeText(((SubredditSearchFragment) this.task.target).getActivity(), ((SubredditSearchFragment) this.task.target).getActivity().getString(R.string.too_many_requests_exception_logged_in), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(((SubredditSearchFragment) this.task.target).getActivity(), ((SubredditSearchFragment) this.task.target).getActivity().getString(R.string.too_many_requests_exception_logged_out), Toast.LENGTH_LONG).show();
                }
        }
    }
}
