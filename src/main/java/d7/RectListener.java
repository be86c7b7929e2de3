package d7;

import android.graphics.RectF;

import com.elneren.nfr.activities.ViewImageActivity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import io.getstream.photoview.OnMatrixChangedListener;

/**
 * Holds a viewer screen's menu fab. Kind 28 (ViewImageActivity) also watches the PhotoView
 * matrix: the fab hides while the image is zoomed in and comes back at normal scale. Kind 27
 * (RedditGalleryActivity) only hands the fab to the gallery pages' zoom listeners.
 */
public final class RectListener extends EventLogger implements OnMatrixChangedListener {

    public RectListener(Object activity, int kind, FloatingActionButton fab) {
        super(activity, kind, fab);
    }

    @Override
    public void onMatrixChanged(RectF rect) {
        if (kind != 28) {
            return;
        }
        if (((ViewImageActivity) activity).photoView.getScale() > 1.01f) {
            fab.hide();
        } else {
            fab.show();
        }
    }
}
