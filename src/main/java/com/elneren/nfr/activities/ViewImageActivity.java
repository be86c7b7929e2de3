/*
 * Shows one image, taken from the URL in the IMAGE_URL extra, inside a drag-to-dismiss frame, and
 * carries out the image menu actions: share the image, share or copy the link, open it in a
 * browser, and download. onCreate loads the picture in one of two ways: through ImageLoadTask for
 * i.redgifs.com URLs, or straight into the PhotoView through Glide for all others. Sharing and
 * downloading both fetch the image as a bitmap through Glide into an ImageSaveTarget. Below
 * Android Q they first need WRITE_EXTERNAL_STORAGE, and the pendingShare flag records which of the
 * two asked so that onRequestPermissionsResult can run it again after a grant. saveBitmap writes a
 * bitmap to shared storage and returns a Uri for it.
 */
package com.elneren.nfr.activities;

import androidx.core.content.FileProvider;

import dragdismiss.DragDismissListener;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import io.getstream.photoview.PhotoView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.elneren.nfr.R;
import com.elneren.nfr.widget.elasticdragdismissframelayout.ElasticDragDismissFrameLayout;

import d7.RectListener;

import base.BaseActivity;


import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import app.ui.ImageMenuCallbacks;

import com.bumptech.glide.load.model.Headers;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.model.GlideUrl;

import billing.AppConfig;

import z.ColorResources;

import androidx.core.app.ActivityCompat;

import app.actions.ImageLoadTask;
import app.actions.ScanCompletedListener;
import app.actions.ViewImageClickListener;
import app.actions.ViewImageLoadListener;
import app.actions.ImageSaveTarget;

import util.SnackbarHelper;


public class ViewImageActivity extends BaseActivity implements ImageMenuCallbacks {
    /**
     * Code handed to ViewImageLoadListener for the on-screen load in onCreate; download passes 1
     * and shareImage passes 2 instead.
     */
    public static final int NO_VALUE = 0;
    /**
     * Request code for the storage permission prompt; onRequestPermissionsResult handles only
     * results carrying this value and passes every other code to super.
     */
    private static final int WRITE_REQUEST_CODE = 1;
    /**
     * Set to true by shareImage and to false by download before the permission check, so that
     * after a grant onRequestPermissionsResult reruns whichever action asked.
     */
    private boolean pendingShare = false;
    public View rootView;
    public PhotoView photoView;
    public ElasticDragDismissFrameLayout dragFrame;
    public ProgressBar progressBar;
    public DragDismissListener dismissListener;
    /**
     * Stays null unless the IMAGE_URL extra is present, and onCreate finishes the activity in that
     * case, so the menu actions run with it set.
     */
    public String imageUrl = null;
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_image);

        // getExtras returns null when the intent carries no extras, so both the bundle and the key
        // are checked before reading.
        Bundle bundle = getIntent().getExtras();
        if( bundle != null ) {
            if( bundle.containsKey( "IMAGE_URL" ) ) {
                imageUrl = bundle.getString("IMAGE_URL");
            }
        }

        // Returning right after finish skips the view lookups and the image load below, all of
        // which need the URL.
        if( imageUrl == null ) {
            finish();
            return;
        }

        dragFrame = findViewById( R.id.draggable_frame );
        // Created once here but registered with dragFrame only while the activity is resumed,
        // through onResume and onPause.
        dismissListener = new DragDismissListener( this, dragFrame );

        photoView = findViewById(R.id.image);
        rootView = findViewById(android.R.id.content);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        FloatingActionButton fabButton = (FloatingActionButton)findViewById(R.id.fab);
        fabButton.setOnClickListener( new ViewImageClickListener( this, 0 ) );
        photoView.setOnMatrixChangeListener( new RectListener( this, 28, fabButton ) );

        // URLs on the i.redgifs.com host go through ImageLoadTask, and shareImage and download
        // also add the AppConfig headers for them. Every other URL goes straight to Glide, which
        // shows the broken-image drawable if the load fails.
        if( imageUrl.contains("i.redgifs.com") ) {
            ImageLoadTask task = new ImageLoadTask( this, imageUrl, 1);
            task.execute();
        } else {
            RequestBuilder requestBuilder = (RequestBuilder) Glide.with(this)
                    .load(imageUrl)
                    .error(R.drawable.ic_broken_image_24dp);
            requestBuilder.listener(new ViewImageLoadListener(this, NO_VALUE));
            requestBuilder.into(photoView);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Removing here and adding in onResume keeps the drag listener registered only while the
        // activity is in the foreground.
        dragFrame.removeListener(dismissListener);
    }

    @Override
    public final void onResume() {
        super.onResume();
        dragFrame.addListener(dismissListener);
    }

    @Override
    public final void shareImage(){
        // Set before the permission check, because a request that has to ask first comes back
        // through onRequestPermissionsResult, which needs to know to share rather than download.
        pendingShare = true;
        // From Android Q on, no permission is requested and the fetch starts at once. Below Q, it
        // starts only when the permission is already granted.
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) &&
                (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                        PackageManager.PERMISSION_GRANTED)) {
            // You can directly ask for the permission.
            ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                    WRITE_REQUEST_CODE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            GlideUrl glideUrl = new GlideUrl( imageUrl );
            if( imageUrl.contains("i.redgifs.com") ) {
                LazyHeaders.Builder headersBuilder = new LazyHeaders.Builder();
                // Copies every header from AppConfig.getHeader() into the request for the redgifs
                // host. Other URLs keep the plain GlideUrl with no extra headers.
                for (java.util.Map.Entry<String, String> header : AppConfig.getHeader().entrySet()) headersBuilder.addHeader(header.getKey(), header.getValue());
                Headers headers = headersBuilder.build();
                glideUrl = new GlideUrl(imageUrl, headers);
            }
            // This request matches the one in download except for the codes given to
            // ViewImageLoadListener and ImageSaveTarget. Change both together.
            RequestBuilder requestBuilder = Glide.with(this).asBitmap().load(glideUrl);
            requestBuilder.listener(new ViewImageLoadListener(this, 2));
            requestBuilder.into(new ImageSaveTarget(this, 1));
        }
    }

    @Override
    public final void shareLink() {
        // Shares only the URL, as plain text; the chooser is titled with the action_share_link
        // string and lets the user pick the receiving app.
        Intent i = new Intent();
        i.setAction(Intent.ACTION_SEND);
        i.putExtra(Intent.EXTRA_SUBJECT, "Share");
        i.putExtra(Intent.EXTRA_TEXT, imageUrl);
        i.setType("text/plain");
        startActivity(Intent.createChooser(i, getResources().getText(R.string.action_share_link)));

    }

    @Override
    public final void copyLink() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Puts the raw URL on the clipboard under the label "Link", replacing the current primary
        // clip, then confirms with a long snackbar on dragFrame.
        ClipData clip = ClipData.newPlainText("Link", imageUrl);
        clipboard.setPrimaryClip(clip);
        SnackbarHelper.make(dragFrame, getString(R.string.copied_to_clipboard_link), Snackbar.LENGTH_LONG).show();
    }

    @Override
    public final void openInBrowser() {
        // Hands the parsed URL to whichever app handles ACTION_VIEW for it, normally a browser for
        // http and https links.
        startActivity( new Intent(Intent.ACTION_VIEW, Uri.parse(imageUrl)));
    }

    @Override
    public final void download(){
        // Cleared so that a permission grant arriving later reruns download rather than
        // shareImage.
        pendingShare = false;
        // Same permission gate as shareImage. Below Q, the save only starts once
        // WRITE_EXTERNAL_STORAGE is granted.
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) &&
                (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                        PackageManager.PERMISSION_GRANTED)) {
            // You can directly ask for the permission.
            ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                    WRITE_REQUEST_CODE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            GlideUrl glideUrl = new GlideUrl( imageUrl );
            if( imageUrl.contains("i.redgifs.com") ) {
                LazyHeaders.Builder headersBuilder = new LazyHeaders.Builder();
                for (java.util.Map.Entry<String, String> header : AppConfig.getHeader().entrySet()) headersBuilder.addHeader(header.getKey(), header.getValue());
                Headers headers = headersBuilder.build();
                glideUrl = new GlideUrl(imageUrl, headers);
            }
            RequestBuilder requestBuilder = Glide.with(this).asBitmap().load(glideUrl);
            requestBuilder.listener(new ViewImageLoadListener(this, 1));
            requestBuilder.into(new ImageSaveTarget(this, 0));
        }
    }


    @Override
    public final void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        // Make sure it's our original WRITE_EXTERNAL_STORAGE request
        switch (requestCode) {
            case WRITE_REQUEST_CODE : {
                // An empty grantResults array counts as a denial. On a grant, the action
                // that asked (share or download) runs again, this time past the permission check.
                if (grantResults.length > 0 &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (pendingShare) {
                        shareImage();
                    } else {
                        download();
                    }
                } else {
                    SnackbarHelper.make(dragFrame, getString(R.string.download_permission_error), Snackbar.LENGTH_LONG).show();
                }
                break;
            }

            default:
                // Results for any other request code go to the base class unchanged.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /** Saves the bitmap to Downloads/Nara on Android Q and above, otherwise to Pictures/Nara. */
    public final Uri saveBitmap( Context context,
                            Bitmap bitmap, Bitmap.CompressFormat format, String disName) throws IOException {

        // From Android Q, the image goes through MediaStore into the shared Downloads collection,
        // which needs no storage permission. Below Q, it is written as a plain file on external
        // storage.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            final String relativeLocation = Environment.DIRECTORY_DOWNLOADS + File.separator + "Nara";

            final ContentValues contentValues = new ContentValues();
            // The row is named disName as given, with no extension added, and is tagged image/jpeg
            // regardless of the format argument.
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, disName);
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
            contentValues.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, relativeLocation);

            final ContentResolver resolver = context.getContentResolver();

            Uri uri = null;

            try {
                final Uri contentUri = MediaStore.Downloads.EXTERNAL_CONTENT_URI;
                // insert creates the MediaStore row first and returns its content Uri, or null if
                // no row could be made; the null case is turned into an IOException.
                uri = resolver.insert(contentUri, contentValues);

                if (uri == null)
                {
                    throw new IOException("Failed to create new MediaStore record.");
                }

                try (OutputStream stream = resolver.openOutputStream(uri)) {
                    if (stream == null) {
                        throw new IOException("Failed to open output stream.");
                    }

                    // Writes at quality 95 in the caller's format. compress returning false means
                    // the output is not usable, so it is reported as an IOException.
                    if (!bitmap.compress(format, 95, stream)) {
                        throw new IOException("Failed to save bitmap.");
                    }
                }

                return uri;
            } catch (IOException e) {
                // Any failure after the row exists deletes that row before rethrowing, so the
                // caller gets the exception and no empty entry stays in Downloads.
                if (uri != null) {
                    // Don't leave an orphan entry in the MediaStore
                    resolver.delete(uri, null, null);
                }

                throw e;
            }
        } else {
            // Failures in this branch do not throw: a write error, an existing file of the same
            // name or any exception each end in a null return.
            try {
                String root = Environment.getExternalStorageDirectory().toString();
                File myDir = new File(root + "/Pictures/Nara");
                myDir.mkdirs();
                // The file is always disName plus ".jpg" under Pictures on external storage, and
                // this branch always writes JPEG at quality 90 whatever format was passed.
                File file = new File (myDir, disName + ".jpg");

                if (!file.exists()) {
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                            throw new IOException("Failed to save bitmap.");
                        }
                        out.flush();
                    } catch (Exception e) {
                        // A failed or partial write removes the file, so the next save with the
                        // same name is not blocked by a half-written image.
                        file.delete();
                        return null;
                    }

                    // Asks the media scanner to index the new file so gallery apps can list it.
                    // The scan runs asynchronously and does not hold up the return.
                    MediaScannerConnection.scanFile( context, new String[] { file.toString() }, null, new ScanCompletedListener(1) );

                    // Returns a content Uri through FileProvider with authority package name plus
                    // ".fileprovider", which must match a provider declared in the manifest. The
                    // cast needs context to be a BaseActivity, and any exception here is swallowed
                    // by the outer catch, giving null.
                    return FileProvider.getUriForFile( (BaseActivity)context, context.getPackageName() + ".fileprovider", file );
                } else {
                    Toast.makeText( context, context.getString(R.string.image_already_exists), Toast.LENGTH_LONG).show();
                }
            } catch( Exception e ) {
            }

        }

        // Reached only by the pre-Q branch, after an existing file or a swallowed exception.
        return null;
    }
}
