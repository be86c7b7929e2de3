package app.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.n_2;

import com.google.android.exoplayer2.source.hls.HlsMediaSource$Factory;
import com.google.android.exoplayer2.ui.PlayerView;
import com.elneren.nfr.R;
import com.elneren.nfr.apis.reddit.things.Link;

import f6.s_2;

import g6.v_2;

import n4.j0_2;
import n4.m1_2;
import n4.o1_2;

import t7.b_2;

import ya.AppConfig;

/**
 * Previews a Link passed under "LINK". Case 5 streams link.media.url and case 2 loads link.url as
 * an image. Any other postType shows the bare layout.
 */
public class LinkPreviewDialogFragment extends n_2
{
    // Link object
    public Link         link;

    // Video player
    public o1_2         player;


    public static LinkPreviewDialogFragment newInstance(final Link link) {
        final LinkPreviewDialogFragment fragment = new LinkPreviewDialogFragment();

        // Transfer the data
        final Bundle arguments = new Bundle();
        // The link travels in the arguments Bundle, and e0 reads it back under the same key.
        arguments.putParcelable("LINK", link);
        fragment.a0(arguments);

        return fragment;
    }


    @Override
    public View D(final LayoutInflater inflater, final ViewGroup container) {
        return null;
    }

    @Override
    public void E() {
        // Errors during release are ignored, so Y = true is always reached.
        try {
            if (player != null) {
                player.T();
                player.M();
            }
        } catch (Exception ignored) {}

        Y = true;
    }

    @Override
    public Dialog e0(Bundle savedInstanceState) {

        // Retrieve and save the link data
        final BaseBundle arguments = A;
        // Without "LINK", link keeps its previous value. If it was never set, link.postType below
        // throws NullPointerException.
        if (arguments != null && arguments.containsKey("LINK")) {
           link =  A.getParcelable("LINK");
        }

        // Inflate the content from a custom layout
        final Context context  = g();
        final View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_fragment_link_preview, null);

        // Progress shown while the content loads
        final ProgressBar progressBar = dialogView.findViewById(R.id.progress_bar);

        // The content depends on what kind of link it is
        switch (link.postType) {
            case 5:
                player = new m1_2(j()).a();
                final PlayerView playerView = dialogView.findViewById(R.id.player_view);
                // The video plays without any playback controls shown or auto-shown.
                playerView.setUseController(false);
                playerView.setControllerAutoShow(false);
                playerView.requestFocus();
                playerView.setPlayer(player);

                final s_2 dataSourceFactory = new s_2(v_2.z(j(), AppConfig.getUserAgent()));
                final HlsMediaSource$Factory hlsMediaSource = new HlsMediaSource$Factory(dataSourceFactory);

                // Case 5 requires link.media and its url to be non-null.
                final Uri uri = Uri.parse(link.media.url);
                final j0_2 mediaItemBuilder = new j0_2();
                mediaItemBuilder.b = uri;
                final q5.n_2 hlsMediaBuilder = hlsMediaSource.a(mediaItemBuilder.a());

                final n5.n_2 mediaBuilder = new  n5.n_2(hlsMediaBuilder);


                player.L(mediaBuilder);
                player.c.k(new PlayerStateListener(this, playerView, progressBar));
                player.S(1f);
                player.d(true);

                // Tapping the video closes the dialog
                final View videoSurface = playerView.getVideoSurfaceView();
                // getVideoSurfaceView returns null when the view has no surface. The video then
                // has no tap handler.
                if (videoSurface != null) {
                    videoSurface.setOnClickListener(new FragmentClickListener(this, 1));
                }

                break;

            case 2:
                // Get the image view
                final ImageView imageView = dialogView.findViewById(R.id.image);
                imageView.setOnClickListener(new FragmentClickListener(this, 0));

                // Load the image
                final com.bumptech.glide.i_2 imageRequest = com.bumptech.glide.b_2.e(j())
                        .n(link.url);
                imageRequest.Z = com.bumptech.glide.a_2.b();
                final com.bumptech.glide.i_2 errorRequest =
                        (com.bumptech.glide.i_2) imageRequest.f(R.drawable.ic_broken_image_24dp);


                errorRequest.z(new ProgressBarImageListener(progressBar));
                errorRequest.w(imageView);
                break;
        }


        // Set the dialog's final view
        b_2 builder = new b_2(j(),
                R.style.LinkPreviewAlertDialogTheme);
        builder.setView(dialogView);

        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);

        // Cancelling after dismiss makes cancel handling run even when the dialog was only
        // dismissed.
        dialogInterface.cancel();
    }
}
