/*
 * Runnable that shows a long toast with the login-failed message on the activity held by the given
 * background task. For action 0 it formats a code of 2 into the message, and for any other action
 * a code of 3.
 */
package app.actions;

import android.widget.Toast;

import com.elneren.nfr.R;
import com.elneren.nfr.activities.LoginActivity;

public final class LoginErrorRunnable implements Runnable {
    public final BackgroundActionTask source;
    public final int action;

    public LoginErrorRunnable(BackgroundActionTask source, int action) {
        this.action = action;
        this.source = source;
    }

    @Override
    public void run() {
        if (action == 0) {
            // source.activity must be a LoginActivity; any other type throws ClassCastException
            // here and in the else branch.
            final LoginActivity loginActivity = (LoginActivity) source.activity;
            Toast.makeText(loginActivity,
                    loginActivity.getString(R.string.login_failed_error, 2),
                    Toast.LENGTH_LONG).show();
        } else {
            final LoginActivity loginActivity = (LoginActivity) source.activity;
            Toast.makeText(loginActivity,
                    loginActivity.getString(R.string.login_failed_error, 3),
                    Toast.LENGTH_LONG).show();
        }
    }
}
