package app.actions;

import android.view.View;
import android.widget.ProgressBar;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.elneren.nfr.R;
import com.elneren.nfr.activities.CommentsActivity;
import com.elneren.nfr.activities.RedditVideoActivity;
import com.elneren.nfr.apis.reddit.things.Link;

/**
 * Actions 0 and 1 expect a CommentsActivity with a Link as extra. Any other action expects a
 * RedditVideoActivity with a ProgressBar as extra. The empty overrides deliberately ignore those
 * callbacks.
 */
public final class VideoPlaybackListener implements n4.c1_2 {
    public final f.n_2 activity;
    public final Object extra;
    public final int action;

    public VideoPlaybackListener(f.n_2 activity, Object extra, int action) {
        this.action = action;
        this.activity = activity;
        this.extra = extra;
    }

    @Override
    public void o() {

    }

    @Override
    public void J(boolean isLoading) {

    }

    @Override
    public void s(int playbackState, boolean autoPlayFlag) {
        switch (action) {
            case 0:
                // Only playbackState 3 reveals the player and hides the header progress bar. Other
                // states leave the views as they are.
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
                // Here the progress bar to hide comes from extra, not from the activity.
                if (playbackState == 3) {
                    RedditVideoActivity activity = (RedditVideoActivity) this.activity;
                    activity.playerView.setVisibility(View.VISIBLE);
                    ((ProgressBar) extra).setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void m(int repeatMode) {

    }

    @Override
    public void j() {

    }

    @Override
    public void N() {

    }

    @Override
    public void F(n4.a1_2 params) {

    }

    @Override
    public void K(n4.p_2 playbackError) {
        // For actions 0 and 1, extra is passed to bindExternalLink, so it must be a Link. Both the
        // player and the preview are hidden first.
        switch (action) {
            case 0:
                final CommentsActivity activity = (CommentsActivity) this.activity;
                activity.videoPlayer.T();
                activity.videoPlayer.M();
                activity.playerView.setVisibility(View.GONE);
                activity.contentPreview.setVisibility(View.GONE);
                activity.bindExternalLink((Link) extra);
                break;
            case 1:
                final CommentsActivity activity1 = (CommentsActivity) this.activity;
                activity1.videoPlayer.T();
                activity1.videoPlayer.M();
                activity1.playerView.setVisibility(View.GONE);
                activity1.contentPreview.setVisibility(View.GONE);
                activity1.bindExternalLink((Link) extra);
                break;
            default:
                final RedditVideoActivity redditVideoActivity = (RedditVideoActivity) this.activity;
                redditVideoActivity.player.T();
                redditVideoActivity.player.M();
                redditVideoActivity.playerView.setVisibility(View.GONE);
                ((ProgressBar) extra).setVisibility(View.GONE);
                final i8.n_2 snackbar = i8.n_2.h(redditVideoActivity.rootView, R.string.load_video_failed, -2);
                // The snackbar action uses RedditVideoClickListener with action 1 on the same
                // activity.
                snackbar.j(
                        snackbar.h.getText(R.string.action_open_in_browser),
                        new RedditVideoClickListener(redditVideoActivity, 1)
                );
                snackbar.k();
                break;
        }
    }

    @Override
    public void c(int shuffleMode) {

    }

    @Override
    public void f(TrackGroupArray trackGroups, c6.p_2 trackSelections) {

    }
}
