package app.actions;

import android.net.Uri;
import android.view.View;

import com.elneren.nfr.R;
import com.google.android.material.snackbar.Snackbar;
import com.elneren.nfr.activities.SubmitPostActivity;

import app.ui2.ProgressDialog2;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

/**
 * forImagePost false inserts a markdown image link into the post text behind a progress dialog. forImagePost
 * true shows the upload as a thumbnail with an inline progress bar.
 */
public final class SubmitPostImageUploadTask extends app.upload.ImageUploadTask {

   private final SubmitPostActivity activity;
   private final boolean forImagePost;
   private ProgressDialog2 progressDialog;

   public SubmitPostImageUploadTask(SubmitPostActivity activity, Uri uri, boolean forImagePost) {
      super(activity.getContentResolver(), uri);

      this.activity = activity;
      this.forImagePost = forImagePost;

      if (!this.forImagePost) {
         this.progressDialog = new ProgressDialog2(activity);
      }
   }

   @Override
   protected void onPostExecute(String url) {
      super.onPostExecute(url);

      if (url != null) {
         if (!this.forImagePost) {// INSERT THE IMAGE LINK INTO THE POST TEXT
            if (progressDialog != null) {
               // dismiss throws IllegalArgumentException when the dialog's window is already
               // detached, and that is ignored here.
               try {
                  if (progressDialog.isShowing()) {
                     progressDialog.dismiss();
                  }
               } catch (final IllegalArgumentException ignored) {
               }
            }

            activity.formatUploadImageButton.setEnabled(true);

            final String url1 = (String) url;

            int start = activity.textPostEditText.getSelectionStart();
            // With no cursor, url U is appended at the end as "[image](U)"; otherwise it is
            // inserted at the cursor.
            if (start < 0) {
               start = activity.textPostEditText.length();
            }
            activity.textPostEditText.getEditableText()
                  .insert(start, "[image](" + url1 + ")");
         } else {
            final String url2 = (String) url;
            // In icon mode, the uploaded URL is stored in uploadedImageUrl and loaded into
            // thumbnailView, falling back to the broken-image drawable.
            this.activity.uploadedImageUrl = url2;
            final RequestBuilder request = Glide
                  .with(activity)
                  .load(this.activity.uploadedImageUrl);
            request.transition(DrawableTransitionOptions.withCrossFade());
            ((RequestBuilder) ((RequestBuilder) request
                  .transform(new CenterCrop()))
                  .error(R.drawable.ic_broken_image_24dp))
                  .into(activity.thumbnailView);
         }
      } else {
         if (!this.forImagePost) {
            activity.formatUploadImageButton.setEnabled(true);
            try {
               if (progressDialog != null && progressDialog.isShowing()) {
                  progressDialog.dismiss();
               }
            } catch (final IllegalArgumentException ignored) {
            }
         }
         // On a failed upload, the stored URL is cleared and upload_error is shown.
         this.activity.uploadedImageUrl = null;
         final Snackbar snackbar = Snackbar.make(activity.coordinatorLayout, R.string.upload_error, Snackbar.LENGTH_LONG);
         snackbar.setAnchorView(activity.anchorView);
         snackbar.show();
      }

      activity.uploadImageButton.setEnabled(true);
      activity.uploadProgressBar.setVisibility(View.GONE);
   }

   @Override
   protected void onPreExecute() {
      super.onPreExecute();

      if (!this.forImagePost) {
         activity.formatUploadImageButton.setEnabled(false);

         progressDialog.setMessage(activity.getString(R.string.uploading_image));
         progressDialog.show();
      } else {
         activity.uploadImageButton.setEnabled(false);
         activity.uploadProgressBar.setVisibility(View.VISIBLE);
      }
   }
}
