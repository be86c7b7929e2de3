/*
 * Tracks the preview dialog's video player and switches between the player view and the progress
 * bar. Reaching the ready state shows the video and hides the progress bar. A playback error stops
 * and releases the fragment's player, hides the view and dismisses the dialog. All the other
 * callbacks do nothing.
 */
package app.ui.dialogs;

import android.view.View;
import android.widget.ProgressBar;

import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.ui.PlayerView;

public final class PlayerStateListener implements Player.Listener
{

    public final LinkPreviewDialogFragment fragment;

    public final PlayerView                playerView;
    public final ProgressBar               progressBar;


    public PlayerStateListener(final LinkPreviewDialogFragment fragment,
                               final PlayerView playerView,
                               final ProgressBar progressBar) {

        this.fragment = fragment;

        this.playerView = playerView;
        this.progressBar = progressBar;
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters parameters) {

    }

    @Override
    public void onIsLoadingChanged(boolean state) {

    }

    @Override
    public void onPlayerError(PlaybackException error) {
        // Release the player and close the dialog
        fragment.player.stop();
        fragment.player.release();
        // The view is hidden before dismissal, so no frozen frame stays visible while the dialog
        // closes.
        playerView.setVisibility(View.GONE);
        fragment.dismiss();
    }

    @Override
    public void onRenderedFirstFrame() {

    }

    @Override
    public void onRepeatModeChanged(int value) {

    }

    @Override
    public void onTracksChanged(final Tracks tracks) {

    }

    public void j() {

    }

    @Override
    public void onPlaybackSuppressionReasonChanged(int value) {

    }

    public void o() {

    }

    @Override
    public void onPlaybackStateChanged(final int playbackState) {
        // 3 is the ready state
        if (playbackState == 3) {
            // Other states, such as buffering or ended, change nothing, so the progress bar is
            // never shown again after the first ready state.
            playerView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }
}
