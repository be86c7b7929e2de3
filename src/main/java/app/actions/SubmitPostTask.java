/*
 * Submits a post in the background and turns the reply into feedback on the submission screen.
 * onPreExecute cancels the task when nobody is logged in, and otherwise shows a progress dialog.
 * doInBackground calls RedditApi.submitPost with the stored fields. onPostExecute dismisses the
 * dialog, then shows a rate limit snackbar, opens an error dialog, or opens the new post's url and
 * finishes the activity. Any exception while handling the reply becomes a snackbar with the last
 * recorded error or a generic message.
 */
package app.actions;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.elneren.nfr.R;
import com.google.android.material.snackbar.Snackbar;
import com.elneren.nfr.activities.SubmitPostActivity;

import app.util.LinkOpener;
import app.network.RedditApi;
import app.network.SessionManager;
import app.ui.SubmitPostErrorFragment;
import app.ui2.ProgressDialog2;
import app.callbacks.DisplayUtils;

import java.util.Objects;

import json.JsonArray;

public final class SubmitPostTask extends AsyncTask {

   private final Context context;
   private final String subreddit;
   private final String title;
   private final String text;
   private final String kind;
   private final String[] flairIds;
   private final boolean nsfw;
   private final boolean spoiler;

   private final SubmitPostActivity activity;
   private final ProgressDialog2 progressDialog;
   /**
    * Set only by the rate limit branch. The catch block reuses it as the message when a later step
    * throws.
    */
   private String lastError;

   /**
    * Both activity and context are SubmitPostActivity. The context supplies the progress message
    * and is used to open the new post's link.
    */
   public SubmitPostTask(SubmitPostActivity activity,
                         SubmitPostActivity context,
                         String subreddit,
                         String title,
                         String message,
                         String type,
                         String[] flairs,
                         boolean nsfw,
                         boolean spoiler) {

      this.activity = activity;
      this.context = context;
      this.progressDialog = new ProgressDialog2(activity);

      this.subreddit = subreddit;
      this.title = title;
      this.text = message;
      this.kind = type;
      this.flairIds = flairs;

      this.nsfw = nsfw;
      this.spoiler = spoiler;
   }

   @Override
   protected Object doInBackground(Object[] params) {
      json.JsonObject reply = null;
      
      // A logged-out user gets a null reply, as does any exception from submitPost. A null reply
      // shows the generic error snackbar in onPostExecute.
      if (SessionManager.getInstance().isLoggedIn()) {

         try {
            reply = RedditApi.submitPost(this.kind,
                  this.title,
                  this.subreddit,
                  this.text,
                  this.flairIds,
                  this.nsfw,
                  this.spoiler);
         } catch (Exception ignored) {}

      }

      return reply;
   }

   @Override
   protected void onPostExecute(Object result) {
      final json.JsonObject response = (json.JsonObject) result;
      final Dialog progressDialog = this.progressDialog;
      final SubmitPostActivity activity = this.activity;

      try {
         // The dialog is dismissed before the reply is inspected, so it closes on every path,
         // including the error paths.
         if (progressDialog.isShowing()) {
            progressDialog.dismiss();
         }

         // A null reply throws here and ends in the generic snackbar.
         Objects.requireNonNull(response);
         if (response != null) {

            // The reply is read as an object under "json" with one of "ratelimit", "errors" or
            // "data" holding "url"; a missing "json" object ends without any feedback.
            final json.JsonObject json = (json.JsonObject) response.get("json");
            if (json != null) {

               // The ratelimit value is formatted by DisplayUtils.formatDuration into the message;
               // a duration of 0 equals Snackbar.LENGTH_LONG.
               if (json.get("ratelimit") != null) {
                  // RATE LIMIT SNACKBAR
                  this.lastError = activity.getString(R.string.rate_limit_message,
                        DisplayUtils.formatDuration((double) json.get("ratelimit")));

                  final Snackbar snackbar = Snackbar
                        .make(activity.coordinatorLayout, this.lastError, 0);
                  snackbar.setAnchorView(activity.anchorView);
                  snackbar.show();

               } else {
                  // IF ERROR DIALOG
                  final json.JsonArray errors = (json.JsonArray) json.get("errors");
                  if (errors != null && errors.size() > 0) {

                     // The errors array is turned back into a JSON string so the fragment can read
                     // it from its ERROR_JSON argument.
                     final String formattedErrors = JsonArray.toJsonString(errors);

                     final SubmitPostErrorFragment dialog
                           = new SubmitPostErrorFragment();
                     final Bundle args = new Bundle();
                     args.putString("ERROR_JSON", formattedErrors);
                     dialog.setArguments(args);

                     dialog.show(activity.getSupportFragmentManager(),
                           "submit_post_error_fragment");

                  } else { // OPEN POST
                     final json.JsonObject data = (json.JsonObject) json.get("data");
                     // A missing data object throws and ends in the generic snackbar. A null url
                     // does nothing and leaves the screen open.
                     Objects.requireNonNull(data);
                     final String url = (String) data.get("url");
                     if (url != null) {
                        // The activity is finished only after a url is found and opened.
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
         // lastError is still null unless the rate limit branch ran, so most failures show
         // submit_post_error.
         String msg = this.lastError != null ? this.lastError
               : activity.getString(R.string.submit_post_error);
         Snackbar snackbar
               = Snackbar.make(coordinatorLayout, msg, Snackbar.LENGTH_LONG);
         snackbar.setAnchorView(activity.anchorView);
         snackbar.show();
      }
   }

   @Override
   protected void onPreExecute() {
      if (!SessionManager.getInstance().isLoggedIn()) {
         // A task cancelled here gets onCancelled instead of onPostExecute, so the user sees no
         // progress dialog and no message.
         this.cancel(true);
      } else {
         this.progressDialog.setMessage(this.context.getString(R.string.submitting_post));
         this.progressDialog.show();
      }

   }
}
