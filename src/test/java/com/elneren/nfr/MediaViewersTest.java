/*
 * Opens each media viewer activity directly with the extras it reads, using posts fetched from the
 * harness's server, and checks what it shows and what its menu does. Shared helpers open an
 * activity and let it settle, pick an item from a menu sheet by tag, unwrap the intent it started,
 * and capture downloads either as MediaStore writes or as DownloadManager requests. ExoPlayer
 * checks stop at the media item, duration, volume or load error the player reports, because
 * decoding does not run here. The mute setting is one preference shared by the plain video, hosted
 * video and comments viewers.
 */
package com.elneren.nfr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.elneren.nfr.activities.CommentsActivity;
import com.elneren.nfr.activities.RedditGalleryActivity;
import com.elneren.nfr.activities.RedditVideoActivity;
import com.elneren.nfr.activities.VideoActivity;
import com.elneren.nfr.activities.ViewImageActivity;
import com.elneren.nfr.apis.reddit.things.Link;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.SnackbarContentLayout;
import com.google.android.material.tabs.TabLayout;

import adapters.GalleryViewHolder;
import app.network.RedditApi;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

/** The media viewers opened from posts: image, gallery, external video, hosted video, mute. */
@RunWith(RobolectricTestRunner.class)
public class MediaViewersTest {

    private static Link post(String id) {
        // Called for its side effect so the server is running before the API request; post ids
        // take the "t3_" prefix.
        AppHarness.server();
        return RedditApi.getLinkById("t3_" + id);
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume and makes it visible before
        // the short settle.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        AppHarness.settle(() -> false, 200);
        return activity;
    }

    /** Opens the menu sheet shown under tag and picks the item id from its NavigationView. */
    private static void pick(FragmentActivity activity, View button, String tag, int id) {
        button.performClick();
        AppHarness.settle(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null, 2000);
        DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        NavigationView menu = sheet.getView().findViewById(R.id.navigation_view);
        // performIdentifierAction returns false if no enabled item has the id, so a missing menu
        // entry fails here.
        assertTrue(menu.getMenu().performIdentifierAction(id, 0));
        AppHarness.settle(() -> false, 200);
    }

    private static String clip() {
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the first item of the primary clip; with nothing copied, getPrimaryClip is null
        // and this throws.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** The intent a chooser or a view action started last, unwrapped from the chooser. */
    private static Intent started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        // Share actions go through a chooser whose EXTRA_INTENT holds the real intent; view
        // actions are returned unchanged.
        return Intent.ACTION_CHOOSER.equals(intent.getAction()) ? intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
    }

    /** Gets ready to catch the next MediaStore download (whatever id it gets); returns the bytes it will hold. */
    private static ByteArrayOutputStream nextDownload() {
        ShadowContentResolver resolver = shadowOf(app().getContentResolver());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // One stream is registered for every Downloads row id from 1 to 99, so whichever id the
        // next insert gets, its bytes land here; an id of 100 or more would not be caught.
        for (int id = 1; id < 100; id++) {
            resolver.registerOutputStream(Uri.withAppendedPath(MediaStore.Downloads.EXTERNAL_CONTENT_URI, "" + id), bytes);
        }
        return bytes;
    }

    private static ContentValues lastInsert() {
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(app().getContentResolver()).getInsertStatements();
        // The most recent insert; with no inserts, index -1 throws.
        return inserts.get(inserts.size() - 1).getContentValues();
    }

    private static DownloadManager.Request lastRequest() {
        DownloadManager manager = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request last = null;
        // Requests are looked up by id from 0 to count+1 and the last non-null one is kept. With
        // two requests at ids 1 and 2, ids 0 to 3 are tried and id 2's request is returned.
        for (long id = 0; id <= shadowOf(manager).getRequestCount() + 1; id++) {
            if (shadowOf(manager).getRequest(id) != null) last = shadowOf(manager).getRequest(id);
        }
        return last;
    }

    /** Drags the viewer's content down by dy pixels, as a finger pulling past the top would. */
    private static void drag(View scroller, int dy) {
        long t = SystemClock.uptimeMillis();
        scroller.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // Moves run every 20 px from y=100 to 100+dy, each timestamped t+y; for dy=50 the moves
        // sit at y 100, 120 and 140, so the last step falls short of the final 150 where the UP
        // lands.
        for (int y = 100; y <= 100 + dy; y += 20) {
            scroller.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        scroller.dispatchTouchEvent(MotionEvent.obtain(t, t + dy + 200, MotionEvent.ACTION_UP, 100, 100 + dy, 0));
    }

    @Test
    public void imageViewerShowsTheImageZoomsAndDragsAway() {
        Link link = post("img1");
        ViewImageActivity viewer = open(ViewImageActivity.class,
                new Intent(app(), ViewImageActivity.class).putExtra("IMAGE_URL", link.url));
        // settle returns whether the condition came true within ten seconds, so a load that never
        // finishes fails here.
        assertTrue(AppHarness.settle(() -> viewer.photoView.getDrawable() instanceof BitmapDrawable, 10000));
        assertEquals(View.GONE, viewer.progressBar.getVisibility());
        View fab = viewer.findViewById(R.id.fab);
        // Zooming to 3x hides the menu button and returning to 1x shows it again; each change gets
        // 500 ms to apply.
        viewer.photoView.setScale(3f);
        AppHarness.settle(() -> false, 500);
        assertEquals(View.GONE, fab.getVisibility());
        viewer.photoView.setScale(1f);
        AppHarness.settle(() -> false, 500);
        assertEquals(View.VISIBLE, fab.getVisibility());
        // The photo view's grandparent handles the drag; pulling down half the drag frame's height
        // closes the viewer.
        drag((View) viewer.photoView.getParent().getParent(), viewer.dragFrame.getHeight() / 2);
        assertTrue(viewer.isFinishing());

        // images on the redgifs image host load through ImageLoadTask with the app's headers
        String still = AppHarness.server().baseUrl() + "/static/i.redgifs.com_still.png";
        ViewImageActivity redgifs = open(ViewImageActivity.class,
                new Intent(app(), ViewImageActivity.class).putExtra("IMAGE_URL", still));
        assertTrue(AppHarness.settle(() -> redgifs.photoView.getDrawable() instanceof BitmapDrawable, 10000));
        assertEquals(View.GONE, redgifs.progressBar.getVisibility());
    }

    @Test
    public void imageMenuCopiesDownloadsSharesAndOpens() {
        Link link = post("img1");
        ViewImageActivity viewer = open(ViewImageActivity.class,
                new Intent(app(), ViewImageActivity.class).putExtra("IMAGE_URL", link.url));
        View fab = viewer.findViewById(R.id.fab);
        pick(viewer, fab, "image_menu_fragment", R.id.action_copy_link);
        assertEquals(link.url, clip());
        pick(viewer, fab, "image_menu_fragment", R.id.action_open_in_browser);
        Intent browse = started(viewer);
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals(link.url, browse.getDataString());
        pick(viewer, fab, "image_menu_fragment", R.id.action_share_link);
        assertEquals(link.url, started(viewer).getStringExtra(Intent.EXTRA_TEXT));

        // The capture is registered before the download starts, since the write goes to whichever
        // row id the insert gets.
        ByteArrayOutputStream saved = nextDownload();
        pick(viewer, fab, "image_menu_fragment", R.id.action_download);
        assertTrue(AppHarness.settle(() -> saved.size() > 0, 10000));
        // Saved images go under Download/Nara with a JPEG MIME type, read from the latest insert.
        assertEquals("Download/Nara", lastInsert().getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        assertEquals("image/jpeg", lastInsert().getAsString(MediaStore.MediaColumns.MIME_TYPE));

        // Sharing the image first saves it the same way; the share intent then points its
        // EXTRA_STREAM at that Downloads row.
        ByteArrayOutputStream shared = nextDownload();
        pick(viewer, fab, "image_menu_fragment", R.id.action_share_image);
        assertTrue(AppHarness.settle(() -> shared.size() > 0, 10000));
        AppHarness.settle(() -> false, 300);
        Intent share = started(viewer);
        assertEquals("image/jpeg", share.getType());
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().startsWith(MediaStore.Downloads.EXTERNAL_CONTENT_URI + "/"));
    }

    private static GalleryViewHolder page(RedditGalleryActivity gallery, int position) {
        // ViewPager2's only child is its internal RecyclerView; the holder is null until that page
        // has been bound.
        RecyclerView pages = (RecyclerView) gallery.viewPager.getChildAt(0);
        return (GalleryViewHolder) pages.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void galleryPagesShowImagesAndCaptions() {
        Link link = post("gal1");
        // The gallery post carries three items, each becoming one page and one tab.
        assertEquals(3, link.galleryItems.size());
        RedditGalleryActivity gallery = open(RedditGalleryActivity.class, new Intent(app(), RedditGalleryActivity.class)
                .putExtra("REDDIT_GALLERY", link.galleryItems).putExtra("INITIAL_PAGE_NUMBER", 1));
        assertEquals(1, gallery.viewPager.getCurrentItem());
        assertTrue(AppHarness.settle(() -> page(gallery, 1) != null
                && page(gallery, 1).photoView.getDrawable() instanceof BitmapDrawable, 10000));
        // Page 1's caption and outbound link are shown, and tapping the caption card opens that
        // link.
        assertEquals("Summer", gallery.captionView.getText().toString());
        assertEquals("https://garden.example/summer", gallery.outboundUrlView.getText().toString());
        gallery.captionCard.performClick();
        assertEquals("https://garden.example/summer", started(gallery).getDataString());

        TabLayout tabs = gallery.findViewById(R.id.tab_layout);
        assertEquals(3, tabs.getTabCount());
        tabs.getTabAt(0).select();
        AppHarness.settle(() -> false, 300);
        assertEquals(0, gallery.viewPager.getCurrentItem());
        assertEquals("Spring", gallery.captionView.getText().toString());
        // Page 0 has a caption but no outbound link, so the link view is GONE.
        assertEquals(View.GONE, gallery.outboundUrlView.getVisibility());
        tabs.getTabAt(2).select();
        AppHarness.settle(() -> false, 300);
        // Page 2 has no caption, so the whole card is GONE.
        assertEquals(View.GONE, gallery.captionCard.getVisibility());
    }

    @Test
    public void galleryMenuActsOnThePageShown() {
        Link link = post("gal1");
        RedditGalleryActivity gallery = open(RedditGalleryActivity.class, new Intent(app(), RedditGalleryActivity.class)
                .putExtra("REDDIT_GALLERY", link.galleryItems).putExtra("INITIAL_PAGE_NUMBER", 2));
        // The menu acts on the page shown, here page 2, so every check expects that item's URL.
        String url = ((Link.Gallery) link.galleryItems.get(2)).url;
        View fab = gallery.findViewById(R.id.fab);
        pick(gallery, fab, "image_menu_fragment", R.id.action_copy_link);
        assertEquals(url, clip());
        pick(gallery, fab, "image_menu_fragment", R.id.action_share_link);
        assertEquals(url, started(gallery).getStringExtra(Intent.EXTRA_TEXT));
        pick(gallery, fab, "image_menu_fragment", R.id.action_open_in_browser);
        assertEquals(url, started(gallery).getDataString());

        ByteArrayOutputStream saved = nextDownload();
        pick(gallery, fab, "image_menu_fragment", R.id.action_download);
        assertTrue(AppHarness.settle(() -> saved.size() > 0, 10000));
        assertEquals("Download/Nara", lastInsert().getAsString(MediaStore.MediaColumns.RELATIVE_PATH));

        ByteArrayOutputStream shared = nextDownload();
        pick(gallery, fab, "image_menu_fragment", R.id.action_share_image);
        assertTrue(AppHarness.settle(() -> shared.size() > 0, 10000));
        AppHarness.settle(() -> false, 300);
        assertEquals("image/jpeg", started(gallery).getType());
    }

    private static VideoActivity video(String url) {
        return open(VideoActivity.class, new Intent(app(), VideoActivity.class).putExtra("URL", url));
    }

    /** The URI the player was given, once its source has reported a timeline. */
    private static String playing(ExoPlayer player) {
        // Waits for the player to be given a media item; if none arrives in ten seconds, the next
        // line reads null.
        AppHarness.settle(() -> player.getCurrentMediaItem() != null, 10000);
        MediaItem item = player.getCurrentMediaItem();
        // prepared: loading (decoding it is the device's part), or failed at the load
        assertTrue(player.getPlaybackState() != Player.STATE_IDLE || player.getPlayerError() != null);
        assertTrue(player.hasNextMediaItem()); // one clip that loops
        // Returns the URI from the item's local configuration, so callers compare the resolved URL
        // rather than the one passed in.
        return item.localConfiguration.uri.toString();
    }

    @Test
    public void externalVideosAreResolvedAtTheStandInAndPrepared() {
        String base = AppHarness.server().baseUrl();
        VideoActivity gifv = video("http://i.imgur.com/abc123.gifv");
        // A .gifv link is rewritten to the .mp4 with the same name and fetched through the server.
        assertEquals(base + "/i.imgur.com/abc123.mp4", playing(gifv.player)); // https://i.imgur.com/abc123.mp4 at the stand-in
        // A .gif link is rewritten the same way to .mp4.
        assertEquals(base + "/i.imgur.com/giftbox.mp4", playing(video("http://i.imgur.com/giftbox.gif").player));

        VideoActivity gfycat = video(post("gfy1").url);
        assertEquals(base + "/static/grandiosehappyotter-mobile.mp4", playing(gfycat.player));
        // videoUrl keeps the resolved address, the same one the player received.
        assertEquals(base + "/static/grandiosehappyotter-mobile.mp4", gfycat.videoUrl);

        VideoActivity redgifs = video(post("rdg1").url);
        assertEquals(base + "/static/velvetdreamyfox-mobile.mp4", playing(redgifs.player));

        VideoActivity streamable = video(post("stm1").url);
        assertEquals(base + "/static/x1y2z3.mp4", playing(streamable.player));

        VideoActivity direct = video(base + "/static/plain_clip.mp4");
        assertEquals(base + "/static/plain_clip.mp4", playing(direct.player));
    }

    @Test
    public void videoMenuCopiesDownloadsOpensAndShares() {
        String url = AppHarness.server().baseUrl() + "/static/plain_clip.mp4";
        VideoActivity viewer = video(url);
        View menu = viewer.findViewById(R.id.button_menu);
        pick(viewer, menu, "video_activity_menu_fragment", R.id.action_copy_link);
        assertEquals(url, clip());
        pick(viewer, menu, "video_activity_menu_fragment", R.id.action_download);
        // Videos are downloaded through DownloadManager, so this checks the last request's URI
        // rather than a MediaStore write.
        assertEquals(url, shadowOf(lastRequest()).getUri().toString());
        pick(viewer, menu, "video_activity_menu_fragment", R.id.action_open_in_browser);
        assertEquals(url, started(viewer).getDataString());
        pick(viewer, menu, "video_activity_menu_fragment", R.id.action_share_link);
        assertEquals(url, started(viewer).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void hostedVideoPlaysItsHlsPlaylistAndHasItsMenu() {
        Link link = post("vid1");
        RedditVideoActivity viewer = open(RedditVideoActivity.class, new Intent(app(), RedditVideoActivity.class)
                .putExtra("url", link.media.hlsUrl).putExtra("fallback_url", link.media.fallbackUrl));
        // The hosted viewer plays the HLS URL, not the fallback.
        assertEquals(link.media.hlsUrl, playing(viewer.player));
        // the playlist came from the stand-in: its one segment makes a 5 s video
        assertTrue(AppHarness.settle(() -> viewer.player.getDuration() == 5000, 10000));

        View menu = viewer.findViewById(R.id.button_menu);
        String tag = "reddit_video_activity_menu_fragment";
        pick(viewer, menu, tag, R.id.action_copy_link);
        assertEquals(link.media.hlsUrl, clip());
        pick(viewer, menu, tag, R.id.action_download);
        // Download uses the fallback MP4 URL, while copy, open and share use the HLS URL.
        assertEquals(link.media.fallbackUrl, shadowOf(lastRequest()).getUri().toString());
        pick(viewer, menu, tag, R.id.action_open_in_browser);
        assertEquals(link.media.hlsUrl, started(viewer).getDataString());
        pick(viewer, menu, tag, R.id.action_share_link);
        assertEquals(link.media.hlsUrl, started(viewer).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void volumeButtonsWriteTheMuteSetting() {
        android.content.SharedPreferences prefs = app().getSharedPreferences("com.elneren.nfr_preferences", 0);
        // Starting muted gives volume 0; each volume tap flips the shared preference and the
        // player's volume between 0 and 1.
        prefs.edit().putBoolean("should_mute_videos", true).commit();
        VideoActivity viewer = video(AppHarness.server().baseUrl() + "/static/plain_clip.mp4");
        assertEquals(0f, viewer.player.getVolume(), 0f);
        viewer.findViewById(R.id.button_volume).performClick();
        assertFalse(prefs.getBoolean("should_mute_videos", true));
        assertEquals(1f, viewer.player.getVolume(), 0f);

        Link link = post("vid1");
        RedditVideoActivity hosted = open(RedditVideoActivity.class, new Intent(app(), RedditVideoActivity.class)
                .putExtra("url", link.media.hlsUrl).putExtra("fallback_url", link.media.fallbackUrl));
        // The hosted viewer starts unmuted because the plain viewer's tap just wrote false.
        assertEquals(1f, hosted.player.getVolume(), 0f);
        hosted.findViewById(R.id.button_volume).performClick();
        assertTrue(prefs.getBoolean("should_mute_videos", false));
        assertEquals(0f, hosted.player.getVolume(), 0f);

        CommentsActivity thread = open(CommentsActivity.class, new Intent(app(), CommentsActivity.class).putExtra("THREAD_ID", "t3_vid1"));
        // The comments screen creates its player only after the thread loads, so the field is null
        // until then.
        assertTrue(AppHarness.settle(() -> thread.videoPlayer != null, 10000));
        // The hosted viewer's tap set mute back to true, so the comments player starts silent.
        assertEquals(0f, thread.videoPlayer.getVolume(), 0f);
        thread.volumeFab.performClick();
        assertFalse(prefs.getBoolean("should_mute_videos", true));
        assertEquals(1f, thread.videoPlayer.getVolume(), 0f);
    }

    /** The action button of the snackbar shown in activity, or null. */
    private static View snackbarAction(Activity activity) {
        return find(activity.getWindow().getDecorView());
    }

    private static View find(View view) {
        // Searches depth-first and returns the action view of the first snackbar layout found;
        // null means no snackbar is shown.
        if (view instanceof SnackbarContentLayout) {
            return ((SnackbarContentLayout) view).getActionView();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void videosThatFailToLoadOfferTheBrowser() {
        String base = AppHarness.server().baseUrl();
        // This gfycat address does not resolve, so the viewer shows a snackbar whose action opens
        // the original URL.
        VideoActivity unknown = video("https://gfycat.com/NoSuchClipHere");
        assertTrue(AppHarness.settle(() -> snackbarAction(unknown) != null, 10000));
        snackbarAction(unknown).performClick();
        assertEquals("https://gfycat.com/NoSuchClipHere", started(unknown).getDataString());

        // a stream whose segment at the stand-in carries no tracks: loading fails
        RedditVideoActivity removed = open(RedditVideoActivity.class, new Intent(app(), RedditVideoActivity.class)
                .putExtra("url", base + "/static/removed_video.m3u8").putExtra("fallback_url", base + "/static/removed_video.mp4"));
        assertTrue(AppHarness.settle(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the player polls for errors on the clock
            return snackbarAction(removed) != null;
        }, 10000));
        snackbarAction(removed).performClick();
        // For the hosted stream, the browser is given the fallback MP4 URL, not the playlist.
        assertEquals(base + "/static/removed_video.mp4", started(removed).getDataString());
    }
}
