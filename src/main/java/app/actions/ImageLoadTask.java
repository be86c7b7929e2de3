/*
 * Runs a UrlAsyncTask for the given id and loads the String it produces into an image view with
 * Glide. onPostExecute passes that URL to showImage, which picks the target by kind. Kind 0 fills
 * the CommentsActivity header image; any other kind records the URL on ViewImageActivity and fills
 * its photo view. A null URL hides the progress bar. On the image viewer it also shows a snackbar
 * that stays until dismissed and offers to open the image in the browser.
 */
package app.actions;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.elneren.nfr.R;
import com.elneren.nfr.activities.CommentsActivity;
import com.elneren.nfr.activities.ViewImageActivity;

import billing.AppConfig;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.google.android.material.snackbar.Snackbar;
import java.util.Map;
import tasks.UrlAsyncTask;

public final class ImageLoadTask extends UrlAsyncTask {

    public final int kind;
    public final androidx.appcompat.app.AppCompatActivity host;

    public ImageLoadTask(androidx.appcompat.app.AppCompatActivity host, String id, int kind) {
        super(id);
        this.kind = kind;
        this.host = host;
    }

    public final void showImage(String url) {
        switch (kind) {
            case 0: {
                CommentsActivity activity = (CommentsActivity) host;
                if (url != null) {
                    // Listener kind 1 is used for the comments header and 5 for the image viewer;
                    // the number only selects which ImageProgressListener branch follows the load.
                    load(Glide.with(activity), url, 1, activity.mainImage);
                } else {
                    activity.headerProgressBar.setVisibility(View.GONE);
                }
                break;
            }
            default: {
                ViewImageActivity activity = (ViewImageActivity) host;
                if (url != null) {
                    activity.imageUrl = url;
                    load(Glide.with(activity), url, 5, activity.photoView);
                } else {
                    activity.progressBar.setVisibility(View.GONE);
                    // -2: snackbar stays until dismissed
                    Snackbar snackbar = Snackbar.make(activity.rootView, R.string.load_video_failed, Snackbar.LENGTH_INDEFINITE);
                    ViewImageClickListener listener = new ViewImageClickListener(activity, 1);
                    snackbar.setAction(snackbar.getContext().getText(R.string.action_open_in_browser), listener);
                    snackbar.show();
                }
                break;
            }
        }
    }

    /**
     * Loads url into view, showing the broken-image icon on failure; ImageProgressListener of
     * listenerKind follows the load.
     */
    private void load(RequestManager manager, String url, int listenerKind, ImageView view) {
        LazyHeaders.Builder requestOptions = new LazyHeaders.Builder();
        // Every header from AppConfig.requestHeader is copied into LazyHeaders, and GlideUrl
        // carries them with the URL, so the image fetch sends those same headers.
        for (Map.Entry<String, String> header : AppConfig.requestHeader().entrySet()) requestOptions.addHeader(header.getKey(), header.getValue());
        LazyHeaders headers = requestOptions.build();
        GlideUrl glideUrl = new GlideUrl(url, headers);
        // request with the URL set as its model
        RequestBuilder request =
                manager.asDrawable();
        request = request.load(glideUrl);
        // error swaps in the broken-image drawable when the load fails. The listener is attached
        // to the same builder before into starts the load, so ImageProgressListener is told of
        // both success and failure.
        RequestBuilder errorRequest =
                (RequestBuilder) request.error(R.drawable.ic_broken_image_24dp);
        errorRequest.listener(new ImageProgressListener(listenerKind, this));
        errorRequest.into(view);
    }

    @Override
    public final void onPostExecute(String url) {
        // Both kinds take the same path; showImage does the branching by kind.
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
