/*
 * An ExoPlayer listener for the video screen that swaps the loading spinner for the player view
 * once playback is ready. On any playback error it tears the player down and shows the failure
 * message. Its other callbacks do nothing.
 */
package app.actions;

import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.elneren.nfr.activities.VideoActivity;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Tracks;

public final class VideoPlayerListener implements Player.Listener {
    public final VideoActivity activity;

    @Override
    public void onPlayerError(PlaybackException exoPlaybackException) {
        // Stop comes before release; after release the player cannot be used again, so another
        // attempt needs a new player.
        activity.player.stop();
        activity.player.release();
        // 8 is View.GONE, which hides both the player and the spinner before the message.
        activity.playerView.setVisibility(8);
        activity.progressBar.setVisibility(8);
        VideoActivity.showLoadFailed(activity);
    }

    @Override
    public void onLoadingChanged(boolean loading) {
    }

    public VideoPlayerListener(VideoActivity videoActivity) {
        activity = videoActivity;
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int state) {
        // 3: the player is ready to play
        if (state == 3) {
            // 0 is View.VISIBLE; the view stays hidden until this state, so no empty player shows
            // while buffering.
            activity.playerView.setVisibility(0);
            activity.progressBar.setVisibility(8);
        }
    }

    @Override
    public void onTracksChanged(Tracks tracks) {
    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
    }

    public void onSeekProcessed() {
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

    @Override
    public void onPlaybackSuppressionReasonChanged(int reason) {
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
    }
}
