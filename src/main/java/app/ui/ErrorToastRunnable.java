/*
 * Shows a long toast on the SelectSubredditFragment held as the owning task's target. Kind 0
 * reports a token error; any other kind reports a too-many-requests error whose text depends on
 * whether the session is logged in.
 */
package app.ui;

import android.widget.Toast;

import com.elneren.nfr.R;

import app.actions.RedditAsyncTask;
import app.network.SessionManager;

public final class ErrorToastRunnable implements Runnable {

    private final int kind;
    private final RedditAsyncTask owner;

    public ErrorToastRunnable(RedditAsyncTask owner, int i) {
        this.kind = i;
        this.owner = owner;
    }

    @Override
    public final void run() {
        // A fragment without an activity cannot supply the context that getString and Toast need,
        // so nothing is shown.
        if (((SelectSubredditFragment) owner.target).getActivity() == null) {
            return;
        }
        switch (this.kind) {
            case 0:
                // owner.target must be a SelectSubredditFragment, or the cast fails.
                SelectSubredditFragment tokenFragment = (SelectSubredditFragment) owner.target;
                Toast.makeText(tokenFragment.getActivity(),
                        tokenFragment.getActivity().getString(R.string.token_exception), Toast.LENGTH_LONG).show();
                break;
            default:
                // The login state is read when the runnable runs, not when it was built.
                if (SessionManager.getInstance().isLoggedIn()) {
                    SelectSubredditFragment fragment = (SelectSubredditFragment) owner.target;
                    Toast.makeText(fragment.getActivity(),
                            fragment.getActivity().getString(R.string.too_many_requests_exception_logged_in), Toast.LENGTH_LONG).show();
                    break;
                } else {
                    SelectSubredditFragment fragment = (SelectSubredditFragment) owner.target;
                    Toast.makeText(fragment.getActivity(),
                            fragment.getActivity().getString(R.string.too_many_requests_exception_logged_out), Toast.LENGTH_LONG).show();
                    break;
                }
        }
    }
}
