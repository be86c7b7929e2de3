/*
 * Dispatches on an action code for a LinkLoadTask whose fragment field is cast to
 * MultiredditFragment. Code 0 starts the refresh spinner, 1 toasts token_exception, and 2 toasts
 * the logged-in or logged-out too-many-requests text. Any other code stops the spinner.
 */
package app.ui.lists;

import android.widget.Toast;

import com.elneren.nfr.R;

import app.network.SessionManager;

public final class ListUiRunnable implements Runnable
{
    public final int            action;
    public final LinkLoadTask   task;

    public ListUiRunnable(LinkLoadTask task, int action)
    {
        this.action     = action;
        this.task       = task;
    }

    @Override
    public final void run()
    {
        // A null g() ends the run before any UI work. The cast already happens in this check, so a
        // fragment of another type throws here.
        if (((MultiredditFragment)task.fragment).g() == null)
        {
            return;
        }
        switch(action)
        {
            case 0: ((MultiredditFragment)task.fragment).swipeRefresh.setRefreshing(true); break;
            case 1: Toast.makeText(((MultiredditFragment)task.fragment).g(),
                ((MultiredditFragment)task.fragment).g().getString(R.string.token_exception),
                Toast.LENGTH_LONG).show(); break;
            // The message is chosen from SessionManager's login state at the moment the runnable
            // executes.
            case 2: if (SessionManager.getInstance().isLoggedIn())
            {
                Toast.makeText(((MultiredditFragment)task.fragment).g(),
                    ((MultiredditFragment)task.fragment).g().getString(R.string.too_many_requests_exception_logged_in),
                    Toast.LENGTH_LONG).show();
            }
            else
            {
                Toast.makeText(((MultiredditFragment)task.fragment).g(),
                    ((MultiredditFragment)task.fragment).g().getString(R.string.too_many_requests_exception_logged_out),
                    Toast.LENGTH_LONG).show();
            }
            break;
            default: ((MultiredditFragment)task.fragment).swipeRefresh.setRefreshing(false);
        }
    }
}
