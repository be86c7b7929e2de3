/*
 * Carries out one UI update for a RedditLoadTask whose target is an InboxFragment, picked by the
 * action code. Code 0 shows the refresh spinner, 1 toasts token_exception, and 2 toasts a
 * too-many-requests text that depends on the SessionManager login state. Any other code hides the
 * spinner.
 */
package app.ui.lists;

import android.widget.Toast;

import com.elneren.nfr.R;

import app.network.SessionManager;
import app.reports.RedditLoadTask;

public final class InboxUiRunnable implements Runnable
{
    public final int                action;
    public final RedditLoadTask     task;

    public InboxUiRunnable(RedditLoadTask inboxTask, int action)
    {
        this.action     = action;
        this.task       = inboxTask;
    }

    @Override
    public final void run()
    {
        // When g() returns null the whole update is dropped, so neither a toast nor a spinner
        // change happens for that call.
        if (((InboxFragment)task.target).g() == null)
        {
            return;
        }
        switch(action)
        {
            case 0: ((InboxFragment) task.target).swipeRefresh.setRefreshing(true); break;
            case 1: Toast.makeText(((InboxFragment)task.target).g(),
                ((InboxFragment)task.target).g().getString(R.string.token_exception), Toast.LENGTH_LONG).show(); break;
            case 2:
            if (SessionManager.getInstance().isLoggedIn())
            {
                Toast.makeText(((InboxFragment)task.target).g(), ((InboxFragment)task.target).g().getString(R.string.too_many_requests_exception_logged_in),
                    Toast.LENGTH_LONG).show();
            }
            else
            {
                Toast.makeText(((InboxFragment)task.target).g(),
                    ((InboxFragment)task.target).g().getString(R.string.too_many_requests_exception_logged_out), Toast.LENGTH_LONG).show();
            }
            break;
            // Reached by every code other than 0 to 2.
            default: ((InboxFragment) task.target).swipeRefresh.setRefreshing(false);
        }
    }
}
