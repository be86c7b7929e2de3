/*
 * Receives a bitmap loaded by Glide and either saves it as a JPEG and offers to view it, or saves
 * it and opens a share chooser for the stored file. Glide calls onResourceReady with the decoded
 * resource, which is cast to Bitmap and handed to saveOrShareBitmap. There, the mode fixed at
 * construction picks the path. Both paths name the file from the current time, and a null URI or
 * an IOException ends in the same failure toast.
 */
package app.actions;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.Toast;

import com.elneren.nfr.R;
import com.elneren.nfr.activities.ViewImageActivity;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.google.android.material.snackbar.Snackbar;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public final class ImageSaveTarget extends CustomTarget {

    public final ViewImageActivity activity;
    /**
     * Mode 0 saves the image and shows a snackbar; any other value saves it and then shares it.
     */
    public final int mode;

    public ImageSaveTarget(ViewImageActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onResourceReady(Object o, Transition transition) {
        // The cast assumes the Glide request was built to decode a Bitmap; any other resource type
        // would throw ClassCastException here.
        switch (mode) {
            case 0:
                saveOrShareBitmap((Bitmap) o);
                break;
            default:
                saveOrShareBitmap((Bitmap) o);
                break;
        }
    }

    /**
     * The bitmap is not kept after it is handed on, so there is nothing to release when Glide
     * clears the load.
     */
    @Override
    public void onLoadCleared(Drawable placeholder) {

    }

    public void saveOrShareBitmap(Bitmap bitmap) {

        switch (mode) {
            case 0:
                try {
                    // The file name is the local time down to the second, so two saves within the
                    // same second pass saveBitmap identical names.
                    final Uri uri = activity.saveBitmap(activity, bitmap, Bitmap.CompressFormat.JPEG, new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date()));
                    if (uri != null) {
                        Snackbar s = Snackbar.make(activity.dragFrame, activity.getString(R.string.success_download_image), Snackbar.LENGTH_LONG);
                        s.setAction(activity.getString(R.string.action_view), new androidx.appcompat.widget.c_2(this, 7, uri));
                        s.show();
                    } else {
                        Toast.makeText(activity, activity.getString(R.string.download_uri_null), Toast.LENGTH_LONG).show();
                    }
                } catch (IOException e) {
                    Toast.makeText(activity, activity.getString(R.string.download_uri_null), Toast.LENGTH_LONG).show();
                }
                break;
            default:
                // The image has to be saved first because the share intent carries a URI in
                // EXTRA_STREAM rather than the bitmap itself.
                try {
                    Uri uri = activity.saveBitmap(activity, bitmap, Bitmap.CompressFormat.JPEG, new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date()));
                    if (uri != null) {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("image/jpeg");
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                        // Wrapping the intent in a chooser makes the user pick a target app each
                        // time instead of a default one.
                        activity.startActivity(Intent.createChooser(intent, activity.getResources().getText(R.string.action_share_image)));
                    } else {
                        Toast.makeText(activity, activity.getString(R.string.download_uri_null), Toast.LENGTH_LONG).show();
                    }
                } catch (IOException e) {
                    Toast.makeText(activity, activity.getString(R.string.download_uri_null), Toast.LENGTH_LONG).show();
                }
                break;
        }

    }

}
