/*
 * Shows a link's media in a dialog: a looping HLS video for post type 5 or an image for post type
 * 2. newInstance stores the link as a parcelable argument, and onCreateDialog reads it back and
 * builds the matching view. Progress handling goes to PlayerStateListener for video or
 * ProgressBarImageListener for images. The video player is kept in a field so the state listener
 * can release it on error and onDestroy can release it when the fragment is destroyed. Clicking
 * the media dismisses the dialog, and every dismissal also cancels it.
 */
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

import androidx.fragment.app.DialogFragment;

import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.elneren.nfr.R;
import com.elneren.nfr.apis.reddit.things.Link;

import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;

import com.google.android.exoplayer2.util.Util;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.source.LoopingMediaSource;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import billing.AppConfig;

public class LinkPreviewDialogFragment extends DialogFragment
{
    // Link object
    public Link         link;

    // Video player
    public ExoPlayer    player;


    /**
     * The link travels in the arguments bundle, so the framework can hand it back when it
     * recreates the fragment.
     */
    public static LinkPreviewDialogFragment newInstance(final Link link) {
        final LinkPreviewDialogFragment fragment = new LinkPreviewDialogFragment();

        // Transfer the data
        final Bundle arguments = new Bundle();
        arguments.putParcelable("LINK", link);
        fragment.setArguments(arguments);

        return fragment;
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Returning null leaves all content to the dialog built in onCreateDialog.
        return null;
    }

    @Override
    public void onDestroy() {
        // Only video links create a player, hence the null check. Any exception from stop or
        // release is swallowed, so super.onDestroy still runs.
        try {
            if (player != null) {
                player.stop();
                player.release();
            }
        } catch (Exception ignored) {}

        super.onDestroy();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Retrieve and save the link data
        final BaseBundle arguments = getArguments();
        if (arguments != null && arguments.containsKey("LINK")) {
           // Reading the argument here refreshes the link each time the dialog is rebuilt.
           link =  getArguments().getParcelable("LINK");
        }

        // Inflate the content from a custom layout
        final Context context  = getActivity();
        final View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_fragment_link_preview, null);

        // Progress shown while the content loads
        final ProgressBar progressBar = dialogView.findViewById(R.id.progress_bar);

        // The content depends on what kind of link it is
        switch (link.postType) {
            // Only types 5 and 2 add media. Any other value leaves the inflated layout unchanged,
            // including its progress bar.
            case 5:
                player = new ExoPlayer.Builder(getContext()).build();
                final PlayerView playerView = dialogView.findViewById(R.id.player_view);
                playerView.setUseController(false);
                playerView.setControllerAutoShow(false);
                playerView.requestFocus();
                playerView.setPlayer(player);

                // The HTTP source sends a user agent built from the app's configured value, and
                // the HLS factory fetches the playlist and its segments through it.
                final DefaultHttpDataSource.Factory dataSourceFactory = new DefaultHttpDataSource.Factory().setUserAgent(Util.getUserAgent(getContext(), AppConfig.getUserAgent()));
                final HlsMediaSource.Factory hlsMediaSource = new HlsMediaSource.Factory(dataSourceFactory);

                final Uri uri = Uri.parse(link.media.hlsUrl);
                final MediaItem.Builder mediaItemBuilder = new MediaItem.Builder();
                mediaItemBuilder.setUri(uri);
                final HlsMediaSource hlsMediaBuilder = hlsMediaSource.createMediaSource(mediaItemBuilder.build());

                // Wrapping the HLS source makes the clip restart from the beginning each time it
                // ends.
                final LoopingMediaSource mediaBuilder = new  LoopingMediaSource(hlsMediaBuilder);


                player.setMediaSource(mediaBuilder);
                player.prepare();
                // The listener reveals the player view and hides the progress bar once playback is
                // ready. playWhenReady starts playback as soon as enough has been buffered.
                player.addListener(new PlayerStateListener(this, playerView, progressBar));
                player.setVolume(1f);
                player.setPlayWhenReady(true);

                // Tapping the video closes the dialog
                final View videoSurface = playerView.getVideoSurfaceView();
                // getVideoSurfaceView can return null, so the dismiss listener is attached only
                // when a surface exists.
                if (videoSurface != null) {
                    videoSurface.setOnClickListener(new FragmentClickListener(this, 1));
                }

                break;

            case 2:
                // Get the image view
                final ImageView imageView = dialogView.findViewById(R.id.image);
                // Tapping the image dismisses the dialog, the same as tapping the video.
                imageView.setOnClickListener(new FragmentClickListener(this, 0));

                // Load the image
                final com.bumptech.glide.RequestBuilder<android.graphics.drawable.Drawable> imageRequest = com.bumptech.glide.Glide.with(getContext())
                        .load(link.url)
                        .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade());
                final com.bumptech.glide.RequestBuilder<android.graphics.drawable.Drawable> errorRequest =
                        imageRequest.error(R.drawable.ic_broken_image_24dp);


                errorRequest.listener(new ProgressBarImageListener(progressBar));
                errorRequest.into(imageView);
                break;
        }


        // Set the dialog's final view
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getContext(),
                R.style.LinkPreviewAlertDialogTheme);
        builder.setView(dialogView);

        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);

        // Every dismissal, including those triggered by the click listeners, is followed by cancel
        // on the same dialog interface.
        dialogInterface.cancel();
    }
}
