package app.actions;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.elneren.nfr.R;
import com.elneren.nfr.activities.CommentsActivity;
import com.elneren.nfr.activities.ViewImageActivity;

import common.AppConfig;
import tasks.UrlAsyncTask;

/**
 * Resolves an image URL in the background from id, then loads it into CommentsActivity (kind 0) or
 * ViewImageActivity (any other kind). host must match kind.
 */
public final class ImageLoadTask extends UrlAsyncTask {

    public final int kind;
    public final f.n_2 host;

    public ImageLoadTask(f.n_2 host, String id, int kind) {
        super(id);
        this.kind = kind;
        this.host = host;
    }

    /**
     * A null url means no image was resolved. Kind 0 then just hides the header progress bar;
     * other kinds also offer opening in the browser.
     */
    public final void showImage(String url) {
        switch (kind) {
            case 0: {
                CommentsActivity activity = (CommentsActivity) host;
                if (url != null) {
                    com.bumptech.glide.j_2 manager = com.bumptech.glide.b_2.f(activity);
                    k3.m_2 requestOptions = new k3.m_2();
                    // AppConfig.requestHeader() is attached to the URL, so the image fetch carries
                    // those headers.
                    requestOptions.a(AppConfig.requestHeader());
                    k3.o_2 headers = requestOptions.b();
                    k3.k_2 glideUrl = new k3.k_2(url, headers);
                    Context context = manager.w;
                    com.bumptech.glide.b_2 glide = manager.v;
                    // request with the URL set as its model
                    com.bumptech.glide.i_2 request =
                            new com.bumptech.glide.i_2(glide, manager, Drawable.class, context);
                    request.a0 = glideUrl;
                    request.c0 = true;
                    com.bumptech.glide.i_2 errorRequest =
                            (com.bumptech.glide.i_2) request.f(R.drawable.ic_broken_image_24dp);
                    errorRequest.z(new ImageProgressListener(1, this));
                    errorRequest.w(activity.mainImage);
                } else {
                    activity.headerProgressBar.setVisibility(View.GONE);
                }
                break;
            }
            default: {
                ViewImageActivity activity = (ViewImageActivity) host;
                if (url != null) {
                    // Stored only when a URL was resolved, and before loading starts.
                    activity.imageUrl = url;
                    com.bumptech.glide.j_2 manager = com.bumptech.glide.b_2.c(activity).c(activity);
                    k3.m_2 requestOptions = new k3.m_2();
                    requestOptions.a(AppConfig.requestHeader());
                    k3.o_2 headers = requestOptions.b();
                    k3.k_2 glideUrl = new k3.k_2(url, headers);
                    Context context = manager.w;
                    com.bumptech.glide.b_2 glide = manager.v;
                    com.bumptech.glide.i_2 request =
                            new com.bumptech.glide.i_2(glide, manager, Drawable.class, context);
                    request.a0 = glideUrl;
                    request.c0 = true;
                    com.bumptech.glide.i_2 errorRequest =
                            (com.bumptech.glide.i_2) request.f(R.drawable.ic_broken_image_24dp);
                    errorRequest.z(new ImageProgressListener(5, this));
                    errorRequest.w(activity.photoView);
                } else {
                    activity.progressBar.setVisibility(View.GONE);
                    // -2: snackbar stays until dismissed
                    i8.n_2 snackbar = i8.n_2.h(activity.rootView, R.string.load_video_failed, -2);
                    // ViewImageClickListener with kind 1 runs when the action is tapped.
                    ViewImageClickListener listener = new ViewImageClickListener(activity, 1);
                    snackbar.j(snackbar.h.getText(R.string.action_open_in_browser), listener);
                    snackbar.k();
                }
                break;
            }
        }
    }

    /**
     * Both kinds share showImage, which branches on kind.
     */
    @Override
    public final void onPostExecute(String url) {
        switch (kind) {
            case 0:
                showImage(url);
                break;
            default:
                showImage(url);
                break;
        }
    }
}
