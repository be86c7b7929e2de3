package pager;

import androidx.viewpager2.widget.ViewPager2;

import com.elneren.nfr.activities.RedditGalleryActivity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Page callback of the gallery viewer: a newly selected page gets its caption bound and the menu
 * fab shown again (a zoomed page may have hidden it).
 */
public final class GalleryPhotoPageChangeListener extends ViewPager2.OnPageChangeCallback {

    public final RedditGalleryActivity activity;
    public final FloatingActionButton fab;
    public final int kind;

    public GalleryPhotoPageChangeListener(RedditGalleryActivity activity, FloatingActionButton fab, int kind) {
        this.activity = activity;
        this.fab = fab;
        this.kind = kind;
    }

    @Override
    public void onPageSelected(int position) {
        activity.bindCaption(position);
        fab.show();
    }
}
