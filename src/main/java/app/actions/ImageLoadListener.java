package app.actions;

import android.view.View;
import android.widget.Toast;

import com.elneren.nfr.R;
import com.elneren.nfr.activities.RedditGalleryActivity;
import requests.ImageRequestListener;
import sources.LoadSource;
import targets.ImageTarget;

public final class ImageLoadListener implements ImageRequestListener {
    public final int kind;
    public final RedditGalleryActivity activity;

    public ImageLoadListener(RedditGalleryActivity redditGalleryActivity, int i2) {
        this.kind = i2;
        this.activity = redditGalleryActivity;
    }

    @Override
    public void onLoadFailed() {
        // Both kinds behave the same way: a short toast, and the spinner is hidden.
        switch (kind) {
            case 0:
                Toast.makeText(activity, R.string.error_download_image, Toast.LENGTH_SHORT).show();
                activity.progressBar.setVisibility(View.GONE);
                return;
            default:
                Toast.makeText(activity, R.string.error_download_image, Toast.LENGTH_SHORT).show();
                activity.progressBar.setVisibility(View.GONE);
                return;
        }
    }

    /**
     * Called on success as well as failure, so the spinner goes away whatever the outcome.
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
    public void onImageReady(Object drawable, Object obj, ImageTarget target, LoadSource dataSource, boolean firstResource) {
        // The loaded result is not touched here. Only the spinner is hidden.
        switch (kind) {
            case 0:
                hideProgress();
                return;
            default:
                hideProgress();
        }
    }
}
