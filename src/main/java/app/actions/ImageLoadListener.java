/*
 * A Glide request listener for the gallery image that hides the activity's progress bar once
 * loading ends, adding a short toast when it fails. Both kinds behave the same.
 */
package app.actions;

import android.view.View;
import android.widget.Toast;

import com.elneren.nfr.R;
import com.elneren.nfr.activities.RedditGalleryActivity;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public final class ImageLoadListener implements RequestListener {
    public final int kind;
    public final RedditGalleryActivity activity;

    public ImageLoadListener(RedditGalleryActivity redditGalleryActivity, int i2) {
        this.kind = i2;
        this.activity = redditGalleryActivity;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
        switch (kind) {
            case 0:
                Toast.makeText(activity, R.string.error_download_image, Toast.LENGTH_SHORT).show();
                activity.progressBar.setVisibility(View.GONE);
                // Returning false leaves Glide's normal handling in place, so the target still
                // receives its error result.
                return false;
            default:
                Toast.makeText(activity, R.string.error_download_image, Toast.LENGTH_SHORT).show();
                activity.progressBar.setVisibility(View.GONE);
                return false;
        }
    }

    /**
     * Called from onResourceReady; onLoadFailed hides the bar inline instead.
     */
    public void hideProgress() {
        switch (kind) {
            case 0:
                activity.progressBar.setVisibility(View.GONE);
                return;
            default:
                activity.progressBar.setVisibility(View.GONE);
                return;
        }
    }

    @Override
    public boolean onResourceReady(Object drawable, Object obj, Target target, DataSource dataSource, boolean firstResource) {
        switch (kind) {
            case 0:
                hideProgress();
                // Returning false again lets Glide deliver the loaded drawable to its target as
                // usual.
                return false;
            default:
                hideProgress();
        }
        return false;
    }
}
