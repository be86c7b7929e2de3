/*
 * Click handler for a post's link on the comments screen, debounced to one accepted tap per
 * second. Post type 5 starts RedditVideoActivity with the HLS and fallback URLs, and any other
 * type goes to LinkOpener with the link URL.
 */
package app.actions;

import android.content.Intent;
import android.view.View;

import app.util.LinkOpener;

import com.elneren.nfr.activities.CommentsActivity;
import com.elneren.nfr.activities.RedditVideoActivity;
import com.elneren.nfr.apis.reddit.things.Link;

public final class PostLinkClickListener implements View.OnClickListener {
    public final CommentsActivity activity;
    public final Link link;
    public long lastClickTime;

    public PostLinkClickListener(CommentsActivity activity, Link link) {
        this.activity = activity;
        this.link = link;
        this.lastClickTime = 0;
    }

    @Override
    public void onClick(final View v) {
        if ((System.currentTimeMillis() - lastClickTime) > 1000) {
            lastClickTime = System.currentTimeMillis();

            // The type check reads activity.link, but the extras and the opened URL come from this
            // listener's own link field.
            if (activity.link.postType == 5) {
                final Intent intent = new Intent(activity, RedditVideoActivity.class);
                intent.putExtra("url", link.media.hlsUrl);
                intent.putExtra("fallback_url", link.media.fallbackUrl);
                activity.startActivity(intent);
                // The return skips LinkOpener, so a video post opens only the player.
                return;
            }

            LinkOpener.open(activity, link.url);
        }
    }
}
