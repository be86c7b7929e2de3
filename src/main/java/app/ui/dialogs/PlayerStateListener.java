package app.ui.dialogs;

import android.view.View;
import android.widget.ProgressBar;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.ui.PlayerView;

import n4.a1_2;
import n4.c1_2;
import n4.p_2;

/**
 * Only the error and playback-state callbacks act. All the other callbacks are empty.
 */
public final class PlayerStateListener implements c1_2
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
    public void F(a1_2 parameters) {

    }

    @Override
    public void J(boolean state) {

    }

    /**
     * The fragment's player field must still be set when an error arrives, or this throws
     * NullPointerException.
     */
    @Override
    public void K(p_2 error) {
        // Release the player and close the dialog
        fragment.player.T();
        fragment.player.M();
        playerView.setVisibility(View.GONE);
        fragment.d0(false, false);
    }

    @Override
    public void N() {

    }

    @Override
    public void c(int value) {

    }

    @Override
    public void f(final TrackGroupArray trackGroups, final c6.p_2 trackSelections) {

    }

    @Override
    public void j() {

    }

    @Override
    public void m(int value) {

    }

    @Override
    public void o() {

    }

    @Override
    public void s(final int playbackState, final boolean playWhenReady) {
        // 3 is the ready state
        if (playbackState == 3) {
            // Repeated ready transitions only set the same visibility again.
            playerView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }
}
