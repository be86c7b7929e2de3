/*
 * A Glide target that receives a downloaded gallery image as a Bitmap and saves it through the
 * gallery activity as a JPEG. onResourceReady hands every bitmap to handleBitmap whatever the
 * kind. handleBitmap then branches: kind 0 shows a snackbar whose action gets the saved uri, and
 * other kinds send the uri to a share chooser. A null uri and an IOException from saving both end
 * in the same error toast.
 */
package app.actions;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.Toast;

import com.elneren.nfr.R;
import com.elneren.nfr.activities.RedditGalleryActivity;
import com.google.android.material.snackbar.Snackbar;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class ImageDownloadTarget extends CustomTarget {
    public final int kind;
    public final RedditGalleryActivity activity;

    public ImageDownloadTarget(RedditGalleryActivity redditGalleryActivity, int i) {
        this.kind = i;
        this.activity = redditGalleryActivity;
    }

    @Override
    public void onResourceReady(Object bitmap, Transition transition) {
        switch (kind) {
            case 0:
                handleBitmap((Bitmap) bitmap);
                return;
            default:
                handleBitmap((Bitmap) bitmap);
        }
    }

    /**
     * Nothing to release: the bitmap is used only inside handleBitmap and no reference to it is
     * kept.
     */
    @Override
    public void onLoadCleared(Drawable drawable) {
    }

    // Kind 0 saves the image and offers to view it, other kinds save it and share it
    public void handleBitmap(Bitmap bitmap) {
        switch (kind) {
            case 0:
                try {
                    // The file name comes from the local time to the second, so two saves in the
                    // same second get the same name string.
                    Uri uri = activity.saveBitmap(activity, bitmap, Bitmap.CompressFormat.JPEG, new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date()));
                    if (uri != null) {

                        final Snackbar helper = Snackbar.make(activity.dragFrame, activity.getString(R.string.success_download_image), Snackbar.LENGTH_LONG);
                        helper.setAction(activity.getString(R.string.action_view), new androidx.appcompat.widget.c_2(this, 3, uri));
                        helper.show();
                        return;
                    }
                    // Shown when saving produced no Uri.
                    Toast.makeText(activity, activity.getString(R.string.download_uri_null), Toast.LENGTH_LONG).show();
                    return;
                } catch (IOException e) {
                    Toast.makeText(activity, activity.getString(R.string.download_uri_null), Toast.LENGTH_LONG).show();
                }
                return;
            default:
                try {
                    Uri uri = activity.saveBitmap(activity, bitmap, Bitmap.CompressFormat.JPEG, new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date()));
                    if (uri != null) {
                        // Uses ACTION_SEND with the uri as EXTRA_STREAM; the image/jpeg type
                        // matches the JPEG format the bitmap was just saved in, and createChooser
                        // always shows the app picker titled with the share label.
                        Intent imageIntent = new Intent("android.intent.action.SEND");
                        imageIntent.setType("image/jpeg");
                        imageIntent.putExtra("android.intent.extra.STREAM", uri);
                        activity.startActivity(Intent.createChooser(imageIntent, activity.getResources().getText(R.string.action_share_image)));
                    } else {
                        Toast.makeText(activity, activity.getString(R.string.download_uri_null), Toast.LENGTH_LONG).show();
                    }
                } catch (IOException e) {
                    Toast.makeText(activity, activity.getString(R.string.download_uri_null), Toast.LENGTH_LONG).show();
                }
        }
    }
}
