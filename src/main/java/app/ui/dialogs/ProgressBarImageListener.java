/*
 * Hides a progress bar once a Glide image request finishes, whether it succeeded or failed. Both
 * callbacks return false, so Glide still applies the result itself, setting either the loaded
 * image or the error drawable on the target.
 */
package app.ui.dialogs;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import t3.c_2;

public final class ProgressBarImageListener implements RequestListener<Drawable>
{

    public final ProgressBar       progressBar;


    public ProgressBarImageListener(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        progressBar.setVisibility(View.GONE);
        // Returning false leaves the error drawable for Glide to display.
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        progressBar.setVisibility(View.GONE);
        return false;
    }
}
