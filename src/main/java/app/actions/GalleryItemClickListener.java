/*
 * Opens a gallery's outbound url in whichever app handles ACTION_VIEW when its view is tapped,
 * dropping rapid repeat taps.
 */
package app.actions;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.elneren.nfr.activities.RedditGalleryActivity;
import com.elneren.nfr.apis.reddit.things.Link;

public final class GalleryItemClickListener implements View.OnClickListener{

    public final RedditGalleryActivity activity;
    public final Link.Gallery gallery;
    /**
     * Starts at 0, so the first tap always passes the check.
     */
    public long clickStart = 0;

    public GalleryItemClickListener(RedditGalleryActivity redditGalleryActivity, Link.Gallery aGallery) {
        activity = redditGalleryActivity;
        gallery = aGallery;
    }

    @Override
    public void onClick(View view) {
        long now = System.currentTimeMillis();
        // Ignore clicks that follow the previous one within a second
        if ((now - clickStart) > 1000) {
            // Taps at 5000 and 5600 ms open once; a tap at 6100 ms passes, since the gap is
            // measured from the last accepted tap.
            clickStart = System.currentTimeMillis();

            Intent imageIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(gallery.outboundUrl));
            activity.startActivity(imageIntent);
        }
    }
}
