/*
 * Glide request listener that updates a progress bar, loading view or banner on one of several
 * screens when an image request ends. On failure it hides the view for each of the types 0 to 6.
 * On success, types 0, 1 and 5 hide their progress bar and types 2 to 4 make their view visible.
 * Type 6 does nothing on success, and only types outside 0 to 6 start an animated drawable. Both
 * callbacks return false, so Glide still passes the result or error on to the target.
 */
package app.actions;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.elneren.nfr.activities.CommentsActivity;
import com.elneren.nfr.activities.MainActivity;
import com.elneren.nfr.activities.ProfileActivity;
import com.elneren.nfr.activities.SubredditActivity;
import com.elneren.nfr.activities.ViewImageActivity;

import app.ui.SidebarFragment;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * GLIDE listener for IMAGE PROGRESS BARS
 */

public final class ImageProgressListener implements RequestListener {
   /**
    * type chooses which screen reacts. arg is that screen itself for types 0, 2, 3, 4 and 6, and
    * the ImageLoadTask loading for it for types 1 and 5. A mismatched pair throws ClassCastException.
    */
   private final int type;
   private final Object arg;

   public ImageProgressListener(int type, Object arg) {
      this.type = type;
      this.arg = arg;
   }

   @Override
   public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
      // The cast requires a request that loads Drawables; any other resource class throws
      // ClassCastException.
      return handleResource((Drawable) resource);
   }

   @Override
   public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
      switch (this.type) {
         case 0:
            (((CommentsActivity) this.arg)).headerProgressBar.setVisibility(View.GONE);
            break;
         // Types 1 and 5 reach their screen through the host of the ImageLoadTask passed as arg.
         case 1:
            ((CommentsActivity) ((ImageLoadTask) this.arg).host).headerProgressBar.setVisibility(View.GONE);
            break;
         case 2:
            ((MainActivity) this.arg).loadingView.setVisibility(View.GONE);
            break;
         case 3:
            ((ProfileActivity) this.arg).bannerView.setVisibility(View.GONE);
            break;
         case 4:
            ((SubredditActivity) this.arg).banner.setVisibility(View.GONE);
            break;
         case 5:
            ((ViewImageActivity) ((ImageLoadTask) this.arg).host).progressBar.setVisibility(View.GONE);
            break;
         // Failure hides the banner, but success leaves it untouched (see case 6 in
         // handleResource).
         case 6:
            (((SidebarFragment) this.arg)).banner.setVisibility(View.GONE);
      }
      return false;
   }

   public boolean handleResource(Drawable drawable) {
      switch (this.type) {
         case 0:
            ((CommentsActivity) this.arg).headerProgressBar.setVisibility(View.GONE);
            break;
         case 1:
            ((CommentsActivity) ((ImageLoadTask) this.arg).host).headerProgressBar.setVisibility(View.GONE);
            break;
         // Unlike the progress bar types, a successful load makes this view visible instead of
         // hiding it.
         case 2:
            ((MainActivity) this.arg).loadingView.setVisibility(View.VISIBLE);
            break;
         case 3:
            ((ProfileActivity) this.arg).bannerView.setVisibility(View.VISIBLE);
            break;
         case 4:
            ((SubredditActivity) this.arg).banner.setVisibility(View.VISIBLE);
            break;
         case 5:
            ((ViewImageActivity) ((ImageLoadTask) this.arg).host).progressBar.setVisibility(View.GONE);
            break;
         case 6:
            break;
         default:
            // Reached only by types outside 0 to 6. An Animatable drawable does not play until
            // start is called.
            if (drawable instanceof Animatable) {
               ((Animatable) drawable).start();
            }
            break;
      }
      return false;
   }
}
