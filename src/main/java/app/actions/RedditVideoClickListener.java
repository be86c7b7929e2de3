/*
 * Handles clicks on the video screen. Mode 0 opens the video menu sheet. Any other mode opens the
 * activity's fallback URL with an ACTION_VIEW intent and then shows a persistent snackbar
 * reporting the failed load. The snackbar's action is another mode 1 listener, so tapping it runs
 * the same open-and-notify path again.
 */
package app.actions;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.elneren.nfr.R;
import com.elneren.nfr.activities.RedditVideoActivity;
import app.ui.VideoMenuFragment;

import com.google.android.material.snackbar.Snackbar;

public final class RedditVideoClickListener implements View.OnClickListener {

    public final RedditVideoActivity activity;
    public final int mode;

    public RedditVideoClickListener(RedditVideoActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (mode) {
            case 0:
                new VideoMenuFragment().show(activity.getSupportFragmentManager(), "reddit_video_activity_menu_fragment");
                break;
            default:
                // When there is no fallback URL the click does nothing, and no snackbar appears.
                if (activity.fallbackUrl != null) {
                    try {
                        // If no app can handle the URL, the exception is ignored and the snackbar
                        // is still shown.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.fallbackUrl)));
                    } catch (ActivityNotFoundException ignored) {
                    }
                    Snackbar s = Snackbar.make(activity.rootView, R.string.load_video_failed, Snackbar.LENGTH_INDEFINITE);
                    s.setAction(s.getContext().getText(R.string.action_open_in_browser), new RedditVideoClickListener(activity, 1));
                    s.show();
                }
                break;
        }
    }
}
