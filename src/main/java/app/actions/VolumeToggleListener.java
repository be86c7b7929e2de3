/*
 * Click handler for the video mute button on the comments screen. It flips a shared mute flag,
 * sets the player volume to 0 or full, swaps the button icon and stores the choice through
 * FilterUtils.setVideoMuted. Both action branches do the same thing.
 */
package app.actions;

import android.view.View;

import com.elneren.nfr.R;
import com.elneren.nfr.activities.CommentsActivity;

import app.util.FilterUtils;

public final class VolumeToggleListener implements View.OnClickListener {
    public final CommentsActivity activity;
    /**
     * A one-element array, so the flag changed here is seen by any other holder of the same array;
     * the caller creates it, and index 0 is the only slot used.
     */
    public final boolean[] muted;
    public final int action;

    public VolumeToggleListener(CommentsActivity activity, boolean[] muted, int action) {
        this.action = action;
        this.activity = activity;
        this.muted = muted;
    }

    @Override
    public void onClick(final View v) {
        final boolean[] muted = this.muted;
        final CommentsActivity activity = this.activity;

        switch (action) {
            case 0:
                // With no player the click does nothing, so the flag, the icon and the stored
                // setting stay unchanged.
                if (activity.videoPlayer != null) {
                    muted[0] = !muted[0];
                    if (muted[0]) {
                        activity.videoPlayer.setVolume(0f);
                        activity.volumeFab.setImageResource(R.drawable.ic_volume_off_24dp);
                        FilterUtils.setVideoMuted(activity, true);
                    } else {
                        // 100 / 100f evaluates to 1.0f, which is full volume.
                        activity.videoPlayer.setVolume(100 / 100f);
                        activity.volumeFab.setImageResource(R.drawable.ic_volume_on_24dp);
                        FilterUtils.setVideoMuted(activity, false);
                    }
                }
                break;
            default:
                if (activity.videoPlayer != null) {
                    muted[0] = !muted[0];
                    if (muted[0]) {
                        activity.videoPlayer.setVolume(0f);
                        activity.volumeFab.setImageResource(R.drawable.ic_volume_off_24dp);
                        FilterUtils.setVideoMuted(activity, true);
                    } else {
                        activity.videoPlayer.setVolume(100 / 100f);
                        activity.volumeFab.setImageResource(R.drawable.ic_volume_on_24dp);
                        FilterUtils.setVideoMuted(activity, false);
                    }
                }
                break;
        }
    }
}
