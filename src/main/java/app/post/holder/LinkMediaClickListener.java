/*
 * Launches the screen that suits a submission's media when it is tapped: a video player, a
 * gallery, the author's profile, an external link, or a single image. The integer given at
 * construction picks the target, and all targets share one guard that ignores taps within a second
 * of the last accepted one. Each screen gets the link's url, gallery items or author as an intent
 * extra and is started from the item view's context.
 */
package app.post.holder;

import android.content.Intent;
import android.view.View;

import com.elneren.nfr.activities.ProfileActivity;
import com.elneren.nfr.activities.RedditGalleryActivity;
import com.elneren.nfr.activities.VideoActivity;
import com.elneren.nfr.activities.ViewImageActivity;
import com.elneren.nfr.apis.reddit.things.Link;

import recycler.RecyclerHolder;

import app.util.LinkOpener;

public final class LinkMediaClickListener implements View.OnClickListener {
    /**
     * Milliseconds of the last accepted tap; 0 lets the first tap through. Example: a tap accepted
     * at 5000 blocks further taps until 6001, since the gap must exceed 1000.
     */
    public long lastClickTime;
    /**
     * 0 video, 1 gallery, 2 author profile, 3 external link, and any other value the image viewer.
     */
    public final int action;
    public final SubmissionViewHolder holder;
    public final Link link;

    public LinkMediaClickListener(SubmissionViewHolder holder, Link link, int i) {
        this.action = i;
        this.holder = holder;
        this.link = link;
        this.lastClickTime = 0;
    }

    @Override
    public final void onClick(View view) {
        int i = this.action;
        Link link = this.link;
        RecyclerHolder holder = this.holder;
        switch (i) {
            case 0:
                if (System.currentTimeMillis() - this.lastClickTime > 1000L) {
                    this.lastClickTime = System.currentTimeMillis();
                    Intent intent = new Intent(holder.itemView.getContext(), VideoActivity.class);
                    intent.putExtra("URL", link.url);
                    holder.itemView.getContext().startActivity(intent);
                    return;
                }
                return;
            case 1:
                if (System.currentTimeMillis() - this.lastClickTime > 1000L) {
                    this.lastClickTime = System.currentTimeMillis();
                    Intent intent2 = new Intent(holder.itemView.getContext(), RedditGalleryActivity.class);
                    intent2.putExtra("REDDIT_GALLERY", link.galleryItems);
                    holder.itemView.getContext().startActivity(intent2);
                    return;
                }
                return;
            case 2:
                if (System.currentTimeMillis() - this.lastClickTime > 1000L) {
                    this.lastClickTime = System.currentTimeMillis();
                    Intent intent3 = new Intent(holder.itemView.getContext(), ProfileActivity.class);
                    intent3.putExtra("USER", link.author);
                    holder.itemView.getContext().startActivity(intent3);
                    return;
                }
                return;
            case 3:
                if (System.currentTimeMillis() - this.lastClickTime > 1000L) {
                    this.lastClickTime = System.currentTimeMillis();
                    // Unlike the other branches, this one passes the URL to LinkOpener instead of
                    // naming an activity itself.
                    LinkOpener.open(holder.itemView.getContext(), link.url);
                    return;
                }
                return;
            default:
                if (System.currentTimeMillis() - this.lastClickTime > 1000L) {
                    this.lastClickTime = System.currentTimeMillis();
                    Intent intent4 = new Intent(holder.itemView.getContext(), ViewImageActivity.class);
                    intent4.putExtra("IMAGE_URL", link.url);
                    holder.itemView.getContext().startActivity(intent4);
                    return;
                }
                return;
        }
    }
}
