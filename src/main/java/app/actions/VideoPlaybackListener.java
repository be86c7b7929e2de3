/*
 * ExoPlayer listener that handles two events for either the comments screen or the stand-alone
 * video screen, chosen by the action code. When the player reaches state 3 (Player.STATE_READY),
 * it shows the player view and hides a progress bar. On a playback error it stops and releases the
 * player and hides its views. Actions 0 and 1 act on a CommentsActivity with extra as the post's
 * Link, while any other action acts on a RedditVideoActivity with extra as the ProgressBar to
 * hide; the remaining callbacks are empty.
 */
package app.actions;

import android.view.View;
import android.widget.ProgressBar;

import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Tracks;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.elneren.nfr.R;
import com.elneren.nfr.activities.CommentsActivity;
import com.elneren.nfr.activities.RedditVideoActivity;
import com.elneren.nfr.apis.reddit.things.Link;

public final class VideoPlaybackListener implements Player.Listener {
    public final androidx.appcompat.app.AppCompatActivity activity;
    /**
     * A Link for actions 0 and 1 and a ProgressBar otherwise; the wrong type throws
     * ClassCastException in the casts below.
     */
    public final Object extra;
    public final int action;

    public VideoPlaybackListener(androidx.appcompat.app.AppCompatActivity activity, Object extra, int action) {
        this.action = action;
        this.activity = activity;
        this.extra = extra;
    }

    public void o() {

    }

    @Override
    public void onIsLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlayerStateChanged(boolean autoPlayFlag, int playbackState) {
        switch (action) {
            case 0:
                // Other states, such as buffering or ended, change nothing, so the progress bar
                // stays visible until the first ready state.
                if (playbackState == 3) {
                    final CommentsActivity activity = (CommentsActivity) this.activity;
                    activity.playerView.setVisibility(View.VISIBLE);
                    activity.headerProgressBar.setVisibility(View.GONE);
                }
                break;
            case 1:
                if (playbackState == 3) {
                    final CommentsActivity activity = (CommentsActivity) this.activity;
                    activity.playerView.setVisibility(View.VISIBLE);
                    activity.headerProgressBar.setVisibility(View.GONE);
                }
                break;
            default:
                if (playbackState == 3) {
                    // On the video screen the progress bar to hide comes from extra, not from a
                    // field of the activity.
                    RedditVideoActivity activity = (RedditVideoActivity) this.activity;
                    activity.playerView.setVisibility(View.VISIBLE);
                    ((ProgressBar) extra).setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    public void j() {

    }

    @Override
    public void onRenderedFirstFrame() {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters params) {

    }

    @Override
    public void onPlayerError(PlaybackException playbackError) {
        switch (action) {
            case 0:
                final CommentsActivity activity = (CommentsActivity) this.activity;
                // The player is stopped, then released; a released ExoPlayer cannot be used again.
                activity.videoPlayer.stop();
                activity.videoPlayer.release();
                activity.playerView.setVisibility(View.GONE);
                activity.contentPreview.setVisibility(View.GONE);
                // The comments screen falls back to bindExternalLink with the Link passed as
                // extra.
                activity.bindExternalLink((Link) extra);
                break;
            case 1:
                final CommentsActivity activity1 = (CommentsActivity) this.activity;
                activity1.videoPlayer.stop();
                activity1.videoPlayer.release();
                activity1.playerView.setVisibility(View.GONE);
                activity1.contentPreview.setVisibility(View.GONE);
                activity1.bindExternalLink((Link) extra);
                break;
            default:
                final RedditVideoActivity redditVideoActivity = (RedditVideoActivity) this.activity;
                redditVideoActivity.player.stop();
                redditVideoActivity.player.release();
                redditVideoActivity.playerView.setVisibility(View.GONE);
                ((ProgressBar) extra).setVisibility(View.GONE);
                // The snackbar stays until dismissed, and its open-in-browser action passes the
                // activity to RedditVideoClickListener with code 1.
                final Snackbar snackbar = Snackbar.make(redditVideoActivity.rootView, R.string.load_video_failed, Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction(
                        snackbar.getContext().getText(R.string.action_open_in_browser),
                        new RedditVideoClickListener(redditVideoActivity, 1)
                );
                snackbar.show();
                break;
        }
    }

    @Override
    public void onPlaybackSuppressionReasonChanged(int shuffleMode) {

    }

    @Override
    public void onTracksChanged(Tracks trackGroups) {

    }
}
