/*
 * Switches the submission form between three post types when a tab is tapped: action 0 is self
 * text, 1 is link, and any other value is image. Each branch sets the visibility of the same six
 * views: the text editor, the image area, the thumbnail box, the self-post preview and the two
 * supplied input layouts. It then refreshes the URL preview and gives the URL line a type-specific
 * icon. Because every branch sets all six, each tab leaves the form complete whichever tab was
 * active before.
 */
package app.actions;

import android.view.View;

import com.google.android.material.textfield.TextInputLayout;
import com.elneren.nfr.R;
import com.elneren.nfr.activities.SubmitPostActivity;

public final class SubmitPostTabClickListener implements View.OnClickListener {
    public final int action;
    public final SubmitPostActivity activity;
    /**
     * Hidden in every branch; only secondLayout differs, shown for self and link posts and hidden
     * for images.
     */
    public final TextInputLayout firstLayout;
    public final TextInputLayout secondLayout;

    public SubmitPostTabClickListener(SubmitPostActivity submitPostActivity, TextInputLayout textInputLayout, TextInputLayout textInputLayout2, int i) {
        this.action = i;
        this.activity = submitPostActivity;
        this.firstLayout = textInputLayout;
        this.secondLayout = textInputLayout2;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.action;
        // The locals are crossed relative to the field names: textInputLayout is secondLayout and
        // textInputLayout2 is firstLayout.
        TextInputLayout textInputLayout = this.secondLayout;
        TextInputLayout textInputLayout2 = this.firstLayout;
        SubmitPostActivity submitPostActivity = this.activity;
        switch (i) {
            case 0:
                submitPostActivity.textPostContent.setVisibility(0);
                submitPostActivity.imagePostContent.setVisibility(8);
                submitPostActivity.thumbnailBox.setVisibility(8);
                // The self tab leaves thumbnailView untouched, since thumbnailBox is hidden there.
                submitPostActivity.selfPostPreview.setVisibility(0);
                textInputLayout2.setVisibility(8);
                textInputLayout.setVisibility(0);
                submitPostActivity.updateUrlPreview();
                submitPostActivity.urlView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_self_post_18dp, 0, 0, 0);
                return;
            case 1:
                submitPostActivity.textPostContent.setVisibility(8);
                submitPostActivity.imagePostContent.setVisibility(8);
                submitPostActivity.thumbnailBox.setVisibility(0);
                submitPostActivity.selfPostPreview.setVisibility(8);
                // The link and image tabs reset the thumbnail to a placeholder drawable each time
                // they are chosen.
                submitPostActivity.thumbnailView.setImageResource(R.drawable.ic_post_preview_link_24dp);
                submitPostActivity.updateUrlPreview();
                textInputLayout2.setVisibility(8);
                textInputLayout.setVisibility(0);
                submitPostActivity.urlView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_link_18dp, 0, 0, 0);
                return;
            default:
                submitPostActivity.textPostContent.setVisibility(8);
                submitPostActivity.imagePostContent.setVisibility(0);
                submitPostActivity.thumbnailBox.setVisibility(0);
                submitPostActivity.selfPostPreview.setVisibility(8);
                submitPostActivity.thumbnailView.setImageResource(R.drawable.ic_thumbnail_default_24dp);
                submitPostActivity.updateUrlPreview();
                textInputLayout2.setVisibility(8);
                textInputLayout.setVisibility(8);
                submitPostActivity.urlView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_image_18dp, 0, 0, 0);
                return;
        }
    }
}
