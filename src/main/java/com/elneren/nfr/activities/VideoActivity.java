/*
 * Plays one video full screen from the "URL" extra, choosing a route by host. Imgur .gifv and .gif
 * links are rewritten to .mp4 over https and played directly. Gfycat and redgifs links go to
 * MediaUrlResolveTask, streamable links have their id extracted for a RedditLoadTask, and other
 * URLs play as given. playVideo builds a looping ExoPlayer for the final URL and records it in
 * videoUrl, which the share, copy, download and browser callbacks use. Playback and the
 * drag-dismiss listener follow onResume and onPause, and onDestroy releases the player.
 */
package com.elneren.nfr.activities;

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
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.appcompat.widget.c_2;

import app.actions.MediaUrlResolveTask;
import app.actions.VideoMenuClickListener;
import app.actions.VideoPlayerListener;
import app.network.Hosts;
import billing.AppConfig;
import dragdismiss.DragDismissListener;
import app.ui.VideoMenuCallbacks;
import app.reports.RedditLoadTask;
import app.util.FilterUtils;

import com.google.android.exoplayer2.ui.PlayerView;
import com.elneren.nfr.R;
import com.elneren.nfr.widget.elasticdragdismissframelayout.ElasticDragDismissFrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;

import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.material.snackbar.Snackbar;

public class VideoActivity extends AppCompatActivity implements
        VideoMenuCallbacks {

	public String videoUrl = null;
	public ElasticDragDismissFrameLayout dragDismissLayout;
	public DragDismissListener dragDismissListener;
	public PlayerView playerView;
	public ExoPlayer player;
	public View contentView;
	public ProgressBar progressBar;
	/**
	 * Starts true but is overwritten from the user's preference in onCreate before any player
	 * exists.
	 */
	public boolean muted = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		Intent intent = getIntent();
		// finish() does not return. With no extras, videoUrl stays null and the check below skips
		// all setup too.
		if (intent.getExtras() != null) {
			videoUrl = intent.getExtras().getString("URL");
		} else {
			finish();
		}

		if (videoUrl == null) {
			finish();
		} else {
			dragDismissLayout = findViewById(R.id.draggable_frame);
			dragDismissListener = new DragDismissListener(
					this, dragDismissLayout);
			contentView = findViewById(android.R.id.content);
			progressBar = findViewById(R.id.progress_bar);

			final ImageButton volume = findViewById(R.id.button_volume);
			muted = FilterUtils.shouldMuteVideos(this);
			if (muted) {
				volume.setImageResource(R.drawable.ic_volume_off_24dp);
			} else {
				volume.setImageResource(R.drawable.ic_volume_on_24dp);
			}
			volume.setOnClickListener(new c_2(this, 6, volume));

			ImageButton button = findViewById(R.id.button_menu);
			button.setOnClickListener(new VideoMenuClickListener(this, 0));

			// The host is taken from the lowercased URL, so an upper-case host still matches. A
			// malformed URI leaves host empty and falls through to the final play branch.
			String videoUrlLowercase = videoUrl.toLowerCase();
			String host = "";
			try {
				if (new URI(videoUrlLowercase).getHost() == null) {
					host = "";
				} else {
					host = new URI(videoUrlLowercase).getHost();
				}
			} catch (URISyntaxException ignored) { }

			// contains() is a substring test, so subdomains such as i.imgur.com match too.
			if (host.contains("imgur.com")) {
				if (videoUrlLowercase.contains(".gifv")) {
					int extension = videoUrlLowercase.indexOf(".gifv");
					playVideo((videoUrl.substring(0, extension) + ".mp4" + videoUrl.substring(extension + 5)).replace("http://","https://"));
				} else if (videoUrlLowercase.endsWith(".gif")) {
					// A trailing .gif is four characters, so .../abc.gif becomes .../abc.mp4. The
					// endsWith test ignores case, but the cut is made on the original.
					playVideo((videoUrl.substring(0, videoUrl.length() - 4) + ".mp4").replace("http://","https://"));
				} else if (videoUrl.endsWith(".mp4")) {
					playVideo(videoUrl);
				}
			} else if (host.contains("gfycat.com")) {
				// Resolution is handed to MediaUrlResolveTask with a different int argument per
				// host, and nothing plays here.
				MediaUrlResolveTask task = new MediaUrlResolveTask(this, videoUrl, 1);
				task.execute();
			} else if (host.contains("redgifs.com")) {
				MediaUrlResolveTask task = new MediaUrlResolveTask(this, videoUrl, 0);
				task.execute();
			} else if (host.contains("streamable.com")) {
				// For .../streamable.com/abc12?t=3, group 1 is "abc12" because \w+ stops at '?'.
				// If no id follows the slash, the match fails and nothing starts.
				Matcher m = streamablePattern.matcher(videoUrl);
				if (m.find()) {
					String streamableUrl = m.group(1);
					if (streamableUrl != null && streamableUrl.length() > 0) {
						RedditLoadTask task = new RedditLoadTask(4, this, streamableUrl);
						task.execute();
					}
				}
			} else if (videoUrl.endsWith(".mp4")) {
				playVideo(videoUrl);
			} else {
				playVideo(videoUrl);
			}
		}
	}

	public static final Pattern streamablePattern = Pattern.compile(".*[^A-Za-z]streamable\\.com/(\\w+).*");

	/**
	 * The indefinite snackbar stays until dismissed and carries an action labelled with the
	 * open-in-browser string.
	 */
	public static void showLoadFailed(VideoActivity activity) {
		Snackbar snackbar = Snackbar.make(activity.contentView, R.string.load_video_failed, Snackbar.LENGTH_INDEFINITE);
		VideoMenuClickListener listener = new VideoMenuClickListener(activity, 1);
		snackbar.setAction(snackbar.getContext().getText(R.string.action_open_in_browser), listener);
		snackbar.show();
	}

	/**
	 * Each call builds a new ExoPlayer, and the player field keeps only the latest, which is the
	 * one onPause, onResume and onDestroy act on.
	 */
	public void playVideo(String videoUrl) {
		// Stored first so that share, copy, download and browser actions use the playable URL, for
		// example the .mp4 form of an imgur .gifv.
		this.videoUrl = videoUrl;

		player = new ExoPlayer.Builder(this).build();

		playerView = findViewById(R.id.player_view);
		playerView.setUseController(true);
		playerView.requestFocus();
		playerView.setPlayer(player);
		playerView.setControllerHideOnTouch(true);

		DefaultHttpDataSource.Factory dataSourceFactory =
				new DefaultHttpDataSource.Factory().setUserAgent(AppConfig.getUserAgent());
		// Requests carry the app's user agent, and the URL passes through Hosts.map before being
		// parsed into a media item.
		ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory, new DefaultExtractorsFactory()).createMediaSource(MediaItem.fromUri(Uri.parse(Hosts.map(videoUrl))));

		// A LoopingMediaSource with no count repeats the clip indefinitely.
		LoopingMediaSource loopingMediaSource = new LoopingMediaSource(mediaSource);
		player.setMediaSource(loopingMediaSource);
		player.prepare();
		player.addListener(new VideoPlayerListener(this));

		// Only the muted case sets the volume; unmuted playback keeps the player's default volume.
		if (muted) {
			player.setVolume(0.0F);
		}

		player.setPlayWhenReady(true);
	}

	@Override
	public void shareLink() {
		final Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_SUBJECT, "Share");
		intent.putExtra(Intent.EXTRA_TEXT, videoUrl);
		intent.setType("text/plain");
		Intent chooser = Intent.createChooser(intent, getResources().getText(R.string.action_share_link));
		startActivity(chooser);
	}

	@Override
	public void copyLink() {
		if (videoUrl != null) {
			ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText("Link", videoUrl);
			clipboard.setPrimaryClip(clip);
			Snackbar.make(contentView, getString(R.string.copied_to_clipboard_link), Snackbar.LENGTH_LONG).show();
		}
	}

	@Override
	public void download() {
		if (videoUrl != null) {
			Uri uri = Uri.parse(videoUrl);
			DownloadManager.Request request = new DownloadManager.Request(uri);
			request.setDescription(getString(R.string.saving_video));
			request.setTitle(getString(R.string.app_name));
			request.allowScanningByMediaScanner();
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

			String separator = File.separator;
			// Saves under Downloads/Nara/ with a name built from the current time in
			// yyyy-MM-dd_HH-mm-ss form, always with an .mp4 extension whatever the source URL.
			String format = separator + "Nara" + separator + new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss")
					.format(new Date()) + ".mp4";
			request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
					format);

			DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
			manager.enqueue(request);
			Snackbar.make(contentView, getString(R.string.video_downloading), Snackbar.LENGTH_LONG).show();
		}
	}

	@Override
	public void openInBrowser() {
		if (videoUrl != null) {
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(videoUrl));
			startActivity(browserIntent);
		}
	}

	@Override
	public void onBackPressed() {
		Intent returnIntent = new Intent();
		setResult(Activity.RESULT_OK, returnIntent);
		finish();
	}

	@Override
	public void onDestroy() {
		// Errors while stopping or releasing are swallowed so that super.onDestroy still runs.
		try {
			if (player != null) {
				player.stop();
				player.release();
			}
		} catch (Exception ignored) { }

		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		// The drag-dismiss listener is attached only while the activity is resumed. Playback
		// pauses here and resumes in onResume without rebuilding the player.
		dragDismissLayout.removeListener(dragDismissListener);
		if (player != null) {
			player.setPlayWhenReady(false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		dragDismissLayout.addListener(dragDismissListener);
		if (player != null) {
			player.setPlayWhenReady(true);
		}
	}
}
