/*
 * Shows a swipeable set of gallery images, with a tab strip, a caption card and a drag-to-dismiss
 * frame. onCreate reads the "REDDIT_GALLERY" list and an optional start page from the intent,
 * wires the pager, adapter and listeners, and binds the caption for the start page. The image menu
 * actions (share image, download, copy link, share link, open in browser) act on the item under
 * the pager's current position, which they get through getCurrentGallery. shareImage and download
 * load that item as a bitmap through Glide into an ImageDownloadTarget. saveBitmap is a public
 * helper that writes a bitmap to shared storage and returns its Uri. onResume and onPause attach
 * and detach the drag-dismiss listener as a pair.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager2.widget.ViewPager2;

import app.actions.GalleryItemClickListener;
import app.actions.ImageDownloadTarget;
import app.actions.ImageLoadListener;
import app.actions.ScanCompletedListener;

import adapters.GalleryAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.elneren.nfr.R;
import com.elneren.nfr.apis.reddit.things.Link.Gallery;
import com.elneren.nfr.widget.elasticdragdismissframelayout.ElasticDragDismissFrameLayout;

import d7.RectListener;

import base.BaseActivity;
import base.GalleryMenuClickListener;

import app.ui.ImageMenuCallbacks;

import util.SnackbarHelper;



import com.google.android.material.tabs.TabLayoutMediator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import androidx.core.app.ActivityCompat;

import pager.GalleryPhotoPageChangeListener;

import tabconfig.GalleryTabConfiguration;

public class RedditGalleryActivity extends BaseActivity implements ImageMenuCallbacks {

    public static final int DEFAULT_INDEX = 0;

    /**
     * Items in pager order. This stays null unless onCreate finds the "REDDIT_GALLERY" extra, and
     * onCreate finishes the activity while it is null.
     */
    public ArrayList<Gallery> galleries;

    /**
     * Page shown first. It stays 0 unless the intent carries "INITIAL_PAGE_NUMBER", and it is
     * passed on without a range check.
     */
    public int initialPage = 0;
    public ViewPager2 viewPager;
    public ProgressBar progressBar;
    public MaterialCardView captionCard;
    public TextView captionView, outboundUrlView;
    public ElasticDragDismissFrameLayout dragFrame;
    /**
     * Attached to dragFrame only between onResume and onPause.
     */
    public DragDismissListener dismissHelper;

    @Override
    public final void shareImage() {
        Gallery currentGallery = getCurrentGallery();
        if (currentGallery != null) {
            // From Android 10 (Q) on, the permission check is skipped. On older versions the
            // bitmap load only starts once WRITE_EXTERNAL_STORAGE is granted.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                // Nothing in this method hides the progress bar again; that is left to the
                // listener and target it hands the request to.
                progressBar.setVisibility(View.VISIBLE);
                RequestBuilder requestBuilder = Glide.with(this).asBitmap().load(currentGallery.url);
                // The listener and target get mode 0 here and 1 in download; that is the only
                // difference between the two flows.
                requestBuilder.listener(new ImageLoadListener(this, 0));
                requestBuilder.into(new ImageDownloadTarget(this, 0));
            } else {
                // Without the permission, only the request is made, with request code 1, and
                // nothing is shared. Nothing in this class starts the share again after the grant,
                // so the user has to pick the action a second time.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1);
            }
        }
    }

    @Override
    public final void download() {
        // Follows the same permission and Glide path as shareImage, with mode 1 in place of 0.
        Gallery currentGallery = getCurrentGallery();
        if (currentGallery != null) {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                progressBar.setVisibility(View.VISIBLE);
                RequestBuilder requestBuilder = Glide.with(this).asBitmap().load(currentGallery.url);
                requestBuilder.listener(new ImageLoadListener(this, 1));
                requestBuilder.into(new ImageDownloadTarget(this, 1));
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        }
    }

    @Override
    public final void copyLink() {
        Gallery currentGallery = getCurrentGallery();
        if (currentGallery != null) {
            // Copies the image URL as plain text labelled "Link", then confirms with a snackbar on
            // dragFrame.
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Link", currentGallery.url);
            clipboard.setPrimaryClip(clip);
            SnackbarHelper.make(dragFrame, getString(R.string.copied_to_clipboard_link),
                    0).show();
        }
    }

    @Override
    public final void shareLink() {
        Gallery currentGallery = getCurrentGallery();
        if (currentGallery != null) {
            // Shares the image URL, not the image itself, through a chooser titled with
            // action_share_link.
            final Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Share");
            sendIntent.putExtra(Intent.EXTRA_TEXT, currentGallery.url);
            sendIntent.setType("text/plain");
            startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.action_share_link)));
        }
    }

    @Override
    public final void openInBrowser() {
        Gallery currentGallery = getCurrentGallery();
        if (currentGallery != null) {
            // Hands the image URL to whatever app handles a VIEW intent for it.
            Uri uri = Uri.parse(currentGallery.url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    /**
     * Returns the item at the pager's current position, or null when that position is at or past
     * the list end or the slot holds null. Each menu action does nothing on null. For example,
     * with 3 items and position 3 the size check fails and null comes back.
     */
    public final Gallery getCurrentGallery() {
        int position = viewPager.getCurrentItem();
        if (position < galleries.size()) {
            Gallery gallery = galleries.get(position);
            if (gallery != null) {
                return gallery;
            }
        }
        return null;
    }

    /**
     * Writes the bitmap and returns a Uri for it. On Q and up it inserts a MediaStore Downloads
     * row under an app subfolder, streams the bitmap in the given format at quality 95, and
     * removes the row and rethrows if any step fails. Below Q it writes a JPEG at quality 90 to a
     * Pictures subfolder as displayName + ".jpg" and returns a FileProvider Uri. That branch
     * returns null when the file already exists or when any step fails.
     */
    public final Uri saveBitmap(final Context context, final Bitmap bitmap,
                                 final Bitmap.CompressFormat format,
                                 final String displayName) throws IOException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            final String relativeLocation = Environment.DIRECTORY_DOWNLOADS + File.separator + "Nara";

            final ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName);
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, relativeLocation);

            final ContentResolver resolver = context.getContentResolver();

            Uri uri = null;

            try {
                final Uri contentUri = MediaStore.Downloads.EXTERNAL_CONTENT_URI;
                uri  = resolver.insert(contentUri, contentValues);

                // insert returns null when the provider cannot create the row. Turning that into
                // an IOException sends it through the same catch as the stream failures.
                if (uri == null)
                {
                    throw new IOException("Failed to create new MediaStore record.");
                }

                // try-with-resources closes the stream before the Uri is returned, so the bytes
                // are flushed before a caller reads them.
                try (final OutputStream stream = resolver.openOutputStream(uri))
                {
                    if (stream == null)
                    {
                        throw new IOException("Failed to open output stream.");
                    }

                    // compress returns false when the bitmap cannot be encoded. The quality value
                    // of 95 only affects lossy formats; PNG ignores it.
                    if (!bitmap.compress(format, 95, stream))
                    {
                        throw new IOException("Failed to save bitmap.");
                    }
                }

                return uri;
            }
            catch (IOException e)
            {
                // uri is still null when insert itself failed, and then there is no row to remove.
                if (uri != null)
                {
                    // Don't leave an orphan entry in the MediaStore
                    resolver.delete(uri, null, null);
                }

                // The failure reaches the caller, so this branch never returns null.
                throw e;
            }
        } else {
            try {
                String root = Environment.getExternalStorageDirectory().toString();
                File myDir = new File(root + "/Pictures/Nara");
                // The result of mkdirs is not checked. If the folder cannot be made, opening the
                // FileOutputStream fails and the inner catch returns null.
                myDir.mkdirs();
                File file = new File(myDir, displayName + ".jpg");
                // An existing file is never overwritten. Saving twice with the same displayName
                // shows the toast and returns null the second time.
                if (!file.exists()) {
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                            throw new IOException("Failed to save bitmap.");
                        }
                        out.flush();
                    } catch (Exception e) {
                        // The partial file is removed so the exists check above does not block a
                        // later save under the same name.
                        file.delete();
                        return null;
                    }
                    // The scan lets gallery apps see the new file. The call is asynchronous, and
                    // ScanCompletedListener receives its result.
                    MediaScannerConnection.scanFile(context, new String[]{file.toString()}, null, new ScanCompletedListener(0));
                    // The cast requires context to be a BaseActivity. The authority is the package
                    // name plus ".fileprovider", and it must match a FileProvider declared with
                    // that authority or getUriForFile throws.
                    Uri mediaUri = FileProvider.getUriForFile((BaseActivity) context, context.getPackageName() + ".fileprovider", file);
                    return mediaUri;
                } else {
                    // Show a toast saying "Image already exists"
                    Toast.makeText(context, context.getString(R.string.image_already_exists), Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
            }

            return null;
        }
    }

    /**
     * Fills the caption card for one position. The card is hidden when caption and outboundUrl are
     * both null, and each text view shows only when its own value is non-null. For example,
     * caption "x" with a null URL shows the card and the caption, hides the URL view and sets no
     * click listener. Positions past the end and null items leave the card unchanged.
     */
    public final void bindCaption(int position) {
        if (position < galleries.size()) {
            Gallery gallery = galleries.get(position);

            if (gallery == null) {
                return;
            }

            String caption = gallery.caption;
            String outboundUrl = gallery.outboundUrl;

            if (caption == null && outboundUrl == null) {
                captionCard.setVisibility(View.GONE);
            } else {
                captionCard.setVisibility(View.VISIBLE);
                captionView.setVisibility(caption != null ? View.VISIBLE : View.GONE);
                outboundUrlView.setVisibility(outboundUrl != null ? View.VISIBLE : View.GONE);
                captionView.setText(caption);
                outboundUrlView.setText(outboundUrl);
            }

            if (outboundUrl != null) {
                captionCard.setOnClickListener(new GalleryItemClickListener(this, gallery));
            } else {
                // One card serves every position, so a listener set for an earlier item has to be
                // removed here. Otherwise a click would act on that earlier item.
                captionCard.setOnClickListener(null);
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reddit_gallery);

        Intent mIntent = getIntent();
        Bundle extras = mIntent.getExtras();
        // When the extras are missing, finish() only schedules the close and onCreate keeps
        // running. galleries then stays null, so the check below skips all view setup.
        if (extras != null && extras.containsKey("REDDIT_GALLERY")) {
            galleries = extras.getParcelableArrayList("REDDIT_GALLERY");
            if (extras.containsKey("INITIAL_PAGE_NUMBER")) {
                initialPage = extras.getInt("INITIAL_PAGE_NUMBER");
            }
        } else {
            finish();
        }

        // galleries can also be null when the key exists but holds no list, so this check is
        // needed as well as the one above.
        if (galleries != null) {
            dragFrame = findViewById(R.id.draggable_frame);
            dismissHelper = new DragDismissListener(this, dragFrame);

            viewPager = findViewById(R.id.pager);
            progressBar = findViewById(R.id.progress_bar);
            TabLayout tabLayout = findViewById(R.id.tab_layout);
            captionCard = findViewById(R.id.card);
            captionView = findViewById(R.id.caption);
            outboundUrlView = findViewById(R.id.outbound_url);

            FloatingActionButton fabMenu = findViewById(R.id.fab);
            fabMenu.setOnClickListener(new GalleryMenuClickListener(9, this));

            // The FAB is passed to the adapter's listener and to the page-change callback as well
            // as getting the menu click listener.
            GalleryAdapter adapter = new GalleryAdapter(galleries, new RectListener(this, 27, fabMenu));
            viewPager.setAdapter(adapter);

            // attach must come after setAdapter, because TabLayoutMediator throws when the pager
            // has no adapter at attach time.
            TabLayoutMediator mediator = new TabLayoutMediator(tabLayout, viewPager, new GalleryTabConfiguration(7, this));
            mediator.attach();
            viewPager.registerOnPageChangeCallback(new GalleryPhotoPageChangeListener(this, fabMenu, 2));
            // ViewPager2 clamps the item to the adapter's range, and bindCaption skips positions
            // past the list end. An out-of-range initialPage therefore opens the last page and
            // leaves the card as laid out.
            viewPager.setCurrentItem(initialPage);
            bindCaption(initialPage);
        } else {
            finish();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // When onCreate calls finish(), Android skips onResume and onPause, so these two run only
        // after dragFrame has been set.
        dragFrame.addListener(dismissHelper);
    }

    @Override
    public final void onPause() {
        super.onPause();
        dragFrame.removeListener(dismissHelper);
    }
}
