/*
 * Plays a looping HLS video from the "url" extra with ExoPlayer inside a drag-to-dismiss frame,
 * with a mute toggle and a menu button. onCreate reads the "url", "fallback_url" and "vreddit_url"
 * extras, builds the player and starts playback. onResume and onPause start and pause that same
 * player, and onDestroy releases it. The menu actions share, copy, open or download the video.
 * Download prefers fallbackUrl over url and hands the transfer to the system DownloadManager. The
 * screen is kept on while this activity's window is shown.
 */
package com.elneren.nfr.activities;

import dragdismiss.DragDismissListener;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.appcompat.widget.c_2;

import app.actions.RedditVideoClickListener;
import app.actions.VideoPlaybackListener;
import app.ui.VideoMenuCallbacks;
import app.util.FilterUtils;

import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.elneren.nfr.R;
import com.elneren.nfr.widget.elasticdragdismissframelayout.ElasticDragDismissFrameLayout;

import base.BaseActivity;

import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;

import com.google.android.exoplayer2.util.Util;


import util.SnackbarHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;

import com.google.android.exoplayer2.source.LoopingMediaSource;

import billing.AppConfig;

public class RedditVideoActivity extends BaseActivity implements VideoMenuCallbacks {

    public ElasticDragDismissFrameLayout dragFrame;
    public DragDismissListener dismissHelper;

    /**
     * Address of the HLS stream, also used for sharing, copying and opening. Player setup,
     * copyLink, openInBrowser and download only proceed when it is non-null.
     */
    public String url = null;
    public String fallbackUrl = null;
    /**
     * Read only in onCreate, where it keeps the activity from finishing when url is null.
     */
    public String vRedditUrl = null;
    /**
     * Null until onCreate builds it, which only happens when url is set. Every lifecycle method
     * checks for null before using it.
     */
    public ExoPlayer player = null;

    public PlayerView playerView;
    public View rootView;

    /**
     * Starts true and is replaced in onCreate by the stored preference. While it is true, playback
     * starts at volume 0.
     */
    public boolean muted = true;

    @Override
    public final void shareLink() {
        // Shares url as plain text through a chooser titled with action_share_link.
        final Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Share");
        sendIntent.putExtra(Intent.EXTRA_TEXT, url);
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.action_share_link)));
    }

    @Override
    public final void download() {
        if (url != null) {
            Uri uri = Uri.parse(url);
            // When fallbackUrl is present it replaces url as the download source. url must still
            // be non-null for the download to start at all.
            if(fallbackUrl!=null){
                uri = Uri.parse(fallbackUrl);
            }

            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setDescription(getString(R.string.saving_video));
            request.setTitle(getString(R.string.app_name));

            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // The file name comes from the current local time. A download started at 14:05:09, for
            // example, gets a name ending "_14-05-09.mp4" in a subfolder of the public Downloads
            // directory.
            SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
            String currentDateandTime = File.separator + "Nara" + File.separator +  mDateFormat.format(new Date()) + ".mp4";
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, currentDateandTime);

            DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            // The id that enqueue returns is not kept. The transfer runs in the system service and
            // goes on after this activity closes, with a notification once it completes.
            manager.enqueue(request);

            SnackbarHelper.make(rootView, getString(R.string.video_downloading), 0).show();
        }
    }

    @Override
    public final void copyLink() {
        if (url != null) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Link", url);
            clipboard.setPrimaryClip(clip);
            SnackbarHelper.make(rootView, getString(R.string.copied_to_clipboard_link),
                    0).show();
        }
    }

    @Override
    public final void openInBrowser() {
        if (url != null) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reddit_video);

        Window window = getWindow();
        // Keeps the screen on only while this window is visible, so no wake lock needs releasing
        // later.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Intent mIntent = getIntent();

        // Without extras, finish() is called and onCreate keeps running. url then stays null, so
        // the player setup below is skipped.
        if (mIntent.getExtras() != null) {
            url = mIntent.getExtras().getString("url");
            fallbackUrl = mIntent.getExtras().getString("fallback_url");
            vRedditUrl = mIntent.getExtras().getString("vreddit_url");
        } else {
            finish();
        }

        // The activity finishes only when both values are null. With vRedditUrl alone it stays
        // open, but the setup below is skipped because it needs url.
        if (url == null && vRedditUrl == null) {
            finish();
        }

        if (url != null) {
            dragFrame = findViewById(R.id.draggable_frame);
            dismissHelper = new DragDismissListener(this, dragFrame);
            rootView = findViewById(android.R.id.content);
            ProgressBar progressBar = findViewById(R.id.progress_bar);
            ImageButton soundToggle = findViewById(R.id.button_volume);

            // Whether videos start muted
            muted = FilterUtils.isMutedByDefault(this);

            // Show the volume icon matching the initial mute state.
            if(muted){
                soundToggle.setImageResource(R.drawable.ic_volume_off_24dp);
            }else{
                soundToggle.setImageResource(R.drawable.ic_volume_on_24dp);
            }

            soundToggle.setOnClickListener(new c_2(this, 4, soundToggle));

            ImageButton menuButton = findViewById(R.id.button_menu);
            menuButton.setOnClickListener(new RedditVideoClickListener(this, 0));

            // playerView gets the player before any media is set, so the controller is bound from
            // the first frame.
            player = new ExoPlayer.Builder(this).build();
            playerView = (PlayerView) findViewById(R.id.player_view);
            playerView.setUseController(true);
            playerView.requestFocus();
            playerView.setPlayer(player);
            playerView.setControllerHideOnTouch(true);

            // Prepare the player with the source.
            DefaultHttpDataSource.Factory dataSourceFactory =
                    new DefaultHttpDataSource.Factory().setUserAgent(
                            Util.getUserAgent(
                                    this,
                                    AppConfig.getAppName()));
            // This factory treats url as an HLS playlist, so other formats will not play through
            // it.
            HlsMediaSource.Factory hlsFactory =
                    new HlsMediaSource.Factory(dataSourceFactory);

            MediaItem.Builder mediaItemBuilder = new MediaItem.Builder();
            mediaItemBuilder.setUri(Uri.parse(url));
            HlsMediaSource videoSource = hlsFactory.createMediaSource(mediaItemBuilder.build());

            // Wraps the source so that playback restarts at the end with no loop limit.
            LoopingMediaSource videoSourceWithClipping =
                    new LoopingMediaSource(videoSource);

            player.setMediaSource(videoSourceWithClipping);
            // prepare only starts loading. Playback begins once playWhenReady is set below and
            // enough data is buffered.
            player.prepare();
            player.addListener(new VideoPlaybackListener(this, progressBar, 2));

            if (muted) {
                // Initially set the volume to zero
                player.setVolume(0f);
            }

            player.setPlayWhenReady(true);
        }
    }

    @Override
    public final void onBackPressed() {
        Intent intent = new Intent();
        // Back always returns RESULT_OK with an empty intent to the caller before closing.
        setResult(Activity.RESULT_OK, intent);

        finish();
    }

    @Override
    public final void onResume() {
        super.onResume();
        dragFrame.addListener(dismissHelper);
        if (player != null) {
            // The player is paused and resumed but not released across pause, so the playback
            // position survives going to the background.
            player.setPlayWhenReady(true);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        dragFrame.removeListener(dismissHelper);
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    @Override
    public final void onDestroy() {
        // stop then release frees the player's decoders and network resources. Any exception is
        // caught so that super.onDestroy still runs.
        try {
            if (player != null) {
                player.stop();
                player.release();
            }
        } catch (Exception e) {
        }
        super.onDestroy();
    }
}
