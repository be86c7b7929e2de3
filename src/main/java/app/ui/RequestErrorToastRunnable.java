/*
 * Shows a long error toast for a FetchListTask whose context is a SubredditSearchFragment; type 0
 * reports a token error, and any other type reports a too-many-requests error worded for logged-in
 * or logged-out users.
 */
package app.ui;

import android.widget.Toast;

import com.elneren.nfr.R;

import app.network.FetchListTask;
import app.network.SessionManager;

public final class RequestErrorToastRunnable implements Runnable {
    public final int type;
    public final FetchListTask task;
    public RequestErrorToastRunnable(FetchListTask task, int type) {
        this.type = type;
        this.task = task;
    }

    @Override
    public final void run() {
        // The context must be a SubredditSearchFragment, or the cast throws; when the fragment has
        // no activity, nothing is shown.
        if (((SubredditSearchFragment) this.task.context).getActivity() == null) {
            return;
        }
        switch (type) {
            case 0:
                Toast.makeText(((SubredditSearchFragment) this.task.context).getActivity(), ((SubredditSearchFragment) this.task.context).getActivity().getString(R.string.token_exception), Toast.LENGTH_LONG).show();
                break;
            default:
                // Login state is read when the runnable runs, not when it was created.
                if (SessionManager.getInstance().isLoggedIn()) {
                    Toast.makeText(((SubredditSearchFragment) this.task.context).getActivity(), ((SubredditSearchFragment) this.task.context).getActivity().getString(R.string.too_many_requests_exception_logged_in), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(((SubredditSearchFragment) this.task.context).getActivity(), ((SubredditSearchFragment) this.task.context).getActivity().getString(R.string.too_many_requests_exception_logged_out), Toast.LENGTH_LONG).show();
                }
        }
    }
}
