/*
 * Shows one of two login-failure toasts on the activity of the given web view client: mode 0 for a
 * state mismatch, any other mode for a general failure. It is built to be handed to runOnUiThread.
 */
package app.actions;

import android.widget.Toast;

import com.elneren.nfr.R;

public final class LoginToastRunnable implements Runnable {

    public final int mode;
    public final LoginWebViewClient host;

    public LoginToastRunnable(LoginWebViewClient host, int mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                Toast.makeText(host.activity, host.activity.getString(R.string.login_failed_error_state), Toast.LENGTH_LONG).show();
                break;
            default:
                // The general failure string is formatted with the integer 1 as its argument.
                Toast.makeText(host.activity, host.activity.getString(R.string.login_failed_error, Integer.valueOf(1)), Toast.LENGTH_LONG).show();
                break;
        }
    }
}
