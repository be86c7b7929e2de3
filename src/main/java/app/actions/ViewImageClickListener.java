/*
 * Handles clicks on the image viewer. Mode 0 opens the image menu sheet. Any other mode opens the
 * activity's image URL in another app with an ACTION_VIEW intent and then shows a persistent
 * snackbar with an open-in-browser action. That action is another mode 1 listener, so it repeats
 * the same path.
 */
package app.actions;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.elneren.nfr.R;
import com.elneren.nfr.activities.ViewImageActivity;
import app.ui.ImageMenuFragment;

import com.google.android.material.snackbar.Snackbar;

public final class ViewImageClickListener implements View.OnClickListener {

    public final ViewImageActivity activity;
    public final int mode;

    public ViewImageClickListener(ViewImageActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (mode) {
            case 0:
                new ImageMenuFragment().show(activity.getSupportFragmentManager(), "image_menu_fragment");
                break;
            default:
                // When imageUrl is null the click does nothing, and no snackbar appears.
                if (activity.imageUrl != null) {
                    try {
                        // If no app can handle the URL, the exception is ignored and the snackbar
                        // is still shown.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.imageUrl)));
                    } catch (ActivityNotFoundException ignored) {
                    }
                    Snackbar s = Snackbar.make(activity.rootView, R.string.load_video_failed, Snackbar.LENGTH_INDEFINITE);
                    s.setAction(s.getContext().getText(R.string.action_open_in_browser), new ViewImageClickListener(activity, 1));
                    s.show();
                }
                break;
        }
    }
}
