package app.actions;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.elneren.nfr.R;
import com.elneren.nfr.activities.SubmitPostActivity;

import app.links.LinkOpener;
import app.network.RedditApi;
import app.network.SessionManager;
import app.ui.SubmitPostErrorFragment;
import app.ui2.ProgressDialog2;
import app.callbacks.DisplayUtils;

import java.util.Objects;

/**
 * Submits a post in the background. The reply leads to a rate-limit snackbar, an error dialog, or
 * opening the new post and finishing the activity.
 */
public final class SubmitPostTask extends AsyncTask {

   private final Context context;
   private final String subreddit;
   private final String title;
   private final String text;
   private final String kind;
   private final String[] flairIds;
   private final boolean sendReplies;
   private final boolean resubmit;

   private final SubmitPostActivity activity;
   private final ProgressDialog2 progressDialog;
   private String lastError;

   public SubmitPostTask(SubmitPostActivity activity,
                         SubmitPostActivity context,
                         String subreddit,
                         String title,
                         String message,
                         String type,
                         String[] flairs,
                         boolean sendReplies,
                         boolean resubmit) {

      this.activity = activity;
      this.context = context;
      this.progressDialog = new ProgressDialog2(activity);

      this.subreddit = subreddit;
      this.title = title;
      this.text = message;
      this.kind = type;
      this.flairIds = flairs;

      this.sendReplies = sendReplies;
      this.resubmit = resubmit;
   }

   @Override
   protected Object doInBackground(Object[] params) {
      ce.c_2 reply = null;
      
      // A logged-out user gets a null reply, as does any exception from submitPost. A null reply
      // shows no message in onPostExecute.
      if (SessionManager.getInstance().isLoggedIn()) {

         try {
            reply = RedditApi.submitPost(this.subreddit,
                  this.title,
                  this.text,
                  this.kind,
                  this.flairIds,
                  this.sendReplies,
                  this.resubmit);
         } catch (Exception ignored) {}

      }

      return reply;
   }

   @Override
   protected void onPostExecute(Object result) {
      final ce.c_2 response = (ce.c_2) result;
      final Dialog progressDialog = this.progressDialog;
      final SubmitPostActivity activity = this.activity;

      // Everything sits inside the try, so a missing or mistyped field falls through to the
      // snackbar in the catch.
      try {
         if (progressDialog.isShowing()) {
            progressDialog.dismiss();
         }

         if (response != null) {

            final ce.c_2 json = (ce.c_2) response.get("json");
            if (json != null) {

               // A rate limit takes priority, and any errors in the same reply are not shown.
               // ratelimit must be a double, or the cast fails into the catch.
               if (json.get("ratelimit") != null) {
                  // RATE LIMIT SNACKBAR
                  this.lastError = activity.getString(R.string.rate_limit_message,
                        DisplayUtils.formatDuration((double) json.get("ratelimit")));

                  final i8.n_2 snackbar = i8.n_2
                        .i(activity.coordinatorLayout, this.lastError, 0);
                  snackbar.e(activity.anchorView);
                  snackbar.k();

               } else {
                  // IF ERROR DIALOG
                  final ce.a_2 errors = (ce.a_2) json.get("errors");
                  if (errors != null && errors.size() > 0) {

                     // The errors are formatted to a string and passed to the dialog as
                     // ERROR_JSON.
                     final String formattedErrors = ce.a_2.c(errors);

                     final SubmitPostErrorFragment dialog
                           = (SubmitPostErrorFragment) new SubmitPostErrorFragment();
                     final Bundle args = new Bundle();
                     args.putString("ERROR_JSON", formattedErrors);
                     dialog.a0(args);

                     dialog.h0(activity.V(),
                           "submit_post_error_fragment");

                  } else { // OPEN POST
                     final ce.c_2 data = (ce.c_2) json.get("data");
                     // A reply without errors but also without data throws here and ends in the
                     // generic snackbar.
                     Objects.requireNonNull(data);
                     final String url = (String) data.get("url");
                     // Without a url, the activity stays open and shows no message.
                     if (url != null) {
                        LinkOpener.open(this.context, url);
                        activity.finish();
                     }
                  }
               }
            }

         }

      } catch (Exception e) {
         // ON ANY FAILURE SHOW THE LAST ERROR OR A GENERIC ONE
         CoordinatorLayout coordinatorLayout = activity.coordinatorLayout;
         // Only the rate-limit branch sets lastError, so it appears here only when showing that
         // snackbar failed after it was set.
         String msg = this.lastError != null ? this.lastError
               : activity.getString(R.string.submit_post_error);
         i8.n_2 snackbar
               = i8.n_2.i(coordinatorLayout, msg, 0);
         snackbar.e(activity.anchorView);
         snackbar.k();
      }
   }

   @Override
   protected void onPreExecute() {
      // A logged-out user gets the task cancelled and never sees the progress dialog.
      if (!SessionManager.getInstance().isLoggedIn()) {
         this.cancel(true);
      } else {
         this.progressDialog.setMessage(this.context.getString(R.string.submitting_post));
         this.progressDialog.show();
      }

   }
}
