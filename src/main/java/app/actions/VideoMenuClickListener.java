/*
 * Click handler for the video screen: action 0 opens the menu fragment, and any other action hands
 * the video url to an external app.
 */
package app.actions;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.ui.VideoMenuFragment;
import com.elneren.nfr.activities.VideoActivity;

public final class VideoMenuClickListener implements View.OnClickListener {
    public final int action;
    public final VideoActivity activity;

    public VideoMenuClickListener(VideoActivity activity,int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
        case 0:
            // The tag lets the fragment manager find this menu fragment later.
            new VideoMenuFragment().show(activity.getSupportFragmentManager(), "video_activity_menu_fragment");
            return;
        default:
            if (activity.videoUrl != null) {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(activity.videoUrl));
                // With no app for the url, ActivityNotFoundException is ignored and showLoadFailed
                // below still runs; a null videoUrl makes the click do nothing.
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException ignored) {
                }
                VideoActivity.showLoadFailed(activity);
            }
        }
    }
}
