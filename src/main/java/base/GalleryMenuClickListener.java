package base;

import android.view.View;

import com.elneren.nfr.activities.RedditGalleryActivity;

import app.ui.ImageMenuFragment;

/**
 * Menu fab of the gallery viewer (kind 9): opens the image menu sheet, whose items call the
 * activity's ImageMenuCallbacks for the page shown.
 */
public final class GalleryMenuClickListener implements View.OnClickListener {

    public final int kind;
    public final RedditGalleryActivity activity;

    public GalleryMenuClickListener(int kind, RedditGalleryActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        new ImageMenuFragment().show(activity.getSupportFragmentManager(), "image_menu_fragment");
    }
}
