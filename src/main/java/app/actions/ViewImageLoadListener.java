/*
 * Glide request listener for the image viewer. Whichever way a load ends, it hides the activity's
 * progress bar, and a failed load in mode 1 or any other non-zero mode also shows a short toast.
 * Both callbacks return false, so Glide still runs its default handling and the target receives
 * the image or the error.
 */
package app.actions;

import android.view.View;
import android.widget.Toast;

import com.elneren.nfr.R;
import com.elneren.nfr.activities.ViewImageActivity;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import t3.c_2;

/**
 * Image-load callback. Every mode hides the progress bar, on success and on failure. Only modes
 * other than 0 also show a toast on failure.
 */
public final class ViewImageLoadListener implements RequestListener {

    public final ViewImageActivity activity;
    public final int mode;

    /**
     * mode picks only the failure behaviour, and any value other than 0 or 1 acts like 1.
     */
    public ViewImageLoadListener(ViewImageActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        // All three branches leave the progress bar hidden; case 1 and the default branch reach it
        // through hideProgress.
        switch (mode) {
            case 0:
                activity.progressBar.setVisibility(View.GONE);
                break;
            case 1: {
                hideProgress();
            }
            break;
            default: {
                hideProgress();
            }
        }
        // Returning false lets Glide hand the resource on to the target, so the image is still
        // drawn.
        return false;

    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
        // Mode 0 fails silently, while mode 1 and any other value toast
        // R.string.error_download_image before hiding the bar.
        switch (mode) {
            case 0:
                activity.progressBar.setVisibility(View.GONE);
                break;
            case 1:
                Toast.makeText(activity, R.string.error_download_image, Toast.LENGTH_SHORT).show();
                activity.progressBar.setVisibility(View.GONE);
                break;
            default:
                Toast.makeText(activity, R.string.error_download_image, Toast.LENGTH_SHORT).show();
                activity.progressBar.setVisibility(View.GONE);
                break;
        }
        // Returning false lets the target's own failure handling run as well.
        return false;

    }

    /**
     * Both branches do the same thing, so the mode makes no difference here.
     */
    public void hideProgress() {
        switch (mode) {
            case 1:
                activity.progressBar.setVisibility(View.GONE);
                break;
            default:
                activity.progressBar.setVisibility(View.GONE);
                break;
        }
    }
}
