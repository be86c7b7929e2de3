/*
 * Closes the owning link preview dialog when its media is clicked. Mode 0 (the image) and any
 * other mode (1, the video surface) both call dismiss, so the mode does not change the result.
 */
package app.ui.dialogs;

import android.view.View;

public final class FragmentClickListener implements View.OnClickListener
{

    public final LinkPreviewDialogFragment owner;
    public final int                       mode;


    public FragmentClickListener(final LinkPreviewDialogFragment dialog, final int mode) {
        this.mode = mode;
        owner = dialog;
    }

    @Override
    public void onClick(View view) {

        switch (mode) {
            case 0:
                owner.dismiss();
                break;
            default:
                owner.dismiss();
                break;
        }
    }
}
