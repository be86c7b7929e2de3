package app.actions;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.elneren.nfr.activities.VideoActivity;
import player.PlaybackError;
import player.PlaybackState;
import player.PlayerListener;
import tracks.TrackSelection;

public final class VideoPlayerListener implements PlayerListener {
    public final VideoActivity activity;

    @Override
    public void onPlayerError(PlaybackState exoPlaybackException) {
        // Any playback error stops here for good. Both the player view and the spinner are hidden
        // and the load error is shown, with no retry.
        activity.player.T();
        activity.player.M();
        // 8 is View.GONE.
        activity.playerView.setVisibility(8);
        activity.progressBar.setVisibility(8);
        VideoActivity.showLoadError(activity);
    }

    @Override
    public void onLoadingChanged(boolean loading) {
    }

    public VideoPlayerListener(VideoActivity videoActivity) {
        activity = videoActivity;
    }

    @Override
    public void onPlaybackStateChanged(int state, boolean playWhenReady) {
        // 3: the player is ready to play
        if (state == 3) {
            // 0 is View.VISIBLE. Other states leave visibility as it was, so the spinner stays
            // until the player is ready.
            activity.playerView.setVisibility(0);
            activity.progressBar.setVisibility(8);
        }
    }

    /**
     * The remaining callbacks are required by PlayerListener and have no effect here.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroupArray, TrackSelection trackSelectionArray) {
    }

    @Override
    public void onTimelineChanged() {
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
    }

    @Override
    public void onSeekProcessed() {
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackError playbackParameters) {
    }

    @Override
    public void onPlaybackSuppressed() {
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
    }
}
