/*
 * AsyncTask that sends a private message. onPreExecute shows a progress dialog, doInBackground
 * calls RedditApi.sendMessage and turns the JSON reply into true, false or null, and onPostExecute
 * closes the dialog and then either toasts success and finishes the activity or toasts an error.
 * errorMessage carries a rate-limit text from the background step to the result step.
 */
package app.actions;

import android.os.AsyncTask;
import android.widget.Toast;

import app.callbacks.DisplayUtils;
import app.network.RedditApi;
import app.network.SessionManager;
import app.ui2.ProgressDialog2;
import json.JsonArray;
import json.JsonObject;

import com.elneren.nfr.R;
import com.elneren.nfr.activities.SendMessageActivity;

import java.util.AbstractMap;

public final class SendMessageTask extends AsyncTask<Void, Void, Boolean> {
    public final ProgressDialog2 dialog;

    public final SendMessageActivity activity;
    public final String recipient;
    public final String subject;
    public final String body;

    /**
     * Set only when the reply has a ratelimit; otherwise it stays null and the generic not-sent
     * message is shown.
     */
    public String errorMessage;

    public SendMessageTask(SendMessageActivity activity, String recipient, String subject, String body) {
        this.activity = activity;
        this.dialog = new ProgressDialog2(activity);
        this.recipient = recipient;
        this.subject = subject;
        this.body = body;
    }

    @Override
    public Boolean doInBackground(final Void... params) {
        // When not logged in the result is null, which onPostExecute handles like a failure.
        if (!SessionManager.getInstance().isLoggedIn()) {
            return null;
        }
        try {
            final AbstractMap response = RedditApi.sendMessage(recipient, subject, body);
            if (response != null) {
                final JsonObject json = (JsonObject) response.get("json");
                if (json != null) {
                    JsonArray errors = null;
                    // A missing or non-array errors value leaves errors null, which counts as
                    // success when no ratelimit is present.
                    try {
                        errors = (JsonArray) json.get("errors");
                    } catch (Exception ignore) {
                    }
                    // Example: an empty errors array and no ratelimit make the else return true,
                    // while any ratelimit returns false even when errors is empty.
                    if (json.get("ratelimit") != null) {
                        final Object rateLimit = json.get("ratelimit");
                        if (rateLimit != null) {
                            // The rate limit must be a numeric string; a parse or cast failure is
                            // caught below, and the task returns null without setting
                            // errorMessage.
                            final double rateLimitValue = Double.parseDouble((String) rateLimit);
                            errorMessage = activity.getString(R.string.rate_limit_message, DisplayUtils.formatDouble(rateLimitValue));
                        }
                        return false;
                    } else return errors == null || errors.isEmpty();
                }
            }
        } catch (Exception ignore) {
        }
        return null;

    }

    @Override
    @SuppressWarnings("deprecation")
    public void onPostExecute(final Boolean result) {

        if (dialog != null) {
            // An IllegalArgumentException from dismiss is swallowed so that the result toast still
            // shows.
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (final IllegalArgumentException ignore) {
            }
        }

        // Only true counts as sent; false and null both take the error branch.
        if (result != null && result) {
            Toast.makeText(activity,
                    activity.getString(R.string.message_sent),
                    Toast.LENGTH_LONG).show();
            activity.finish();
        } else {
            final String errorString = errorMessage == null
                    ? activity.getString(R.string.message_not_sent)
                    : errorMessage;

            Toast.makeText(activity,
                    errorString,
                    Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onPreExecute() {
        final String progressMessage = activity.getString(R.string.sending_message);
        dialog.setMessage(progressMessage);
        dialog.show();
    }
}
