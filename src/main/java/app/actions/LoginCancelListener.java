/*
 * Dialog button handler for the login screen that cancels the dialog and, depending on the action
 * code, also navigates back.
 */
package app.actions;

import android.content.DialogInterface;

import com.elneren.nfr.activities.LoginActivity;

public final class LoginCancelListener implements DialogInterface.OnClickListener {
    // action 0 also navigates back after cancelling

    public final LoginActivity activity;
    public final int action;

    public LoginCancelListener(LoginActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // The dialog is cancelled for every action code; only the back navigation depends on the
        // code.
        dialog.cancel();
        if (action == 0) activity.onBackPressed();
    }
}
