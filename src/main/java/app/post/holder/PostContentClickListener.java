/*
 * Opens a post's content when its card is tapped, choosing the target by link.postType, and
 * accepts at most one tap per second. A postType of 2 opens the image viewer with the URL, 5 opens
 * the video player with the media's HLS and fallback URLs, 3 opens the general video player, and 7
 * opens the gallery screen with the gallery items. A postType of 4 passes the tap on to
 * contentView. Every other value, including unknown ones, opens the URL through LinkOpener.
 */
package app.post.holder;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.elneren.nfr.activities.RedditGalleryActivity;
import com.elneren.nfr.activities.RedditVideoActivity;
import com.elneren.nfr.activities.VideoActivity;
import com.elneren.nfr.activities.ViewImageActivity;
import com.elneren.nfr.apis.reddit.things.Link;

import app.util.LinkOpener;

public class PostContentClickListener implements View.OnClickListener {

    public final Link link;
    public final RecyclerView.ViewHolder holder;
    public final View contentView;
    public long lastClickTime;

    /**
     * Uses the post holder's own contentView as the target for type 4 taps.
     */
    public PostContentClickListener(final PostViewHolder holder, final Link link) {
        this(holder, holder.contentView, link);
    }

    /** For a row of another holder type; contentView takes the type 4 taps. */
    protected PostContentClickListener(final RecyclerView.ViewHolder holder, final View contentView, final Link link) {
        this.holder = holder;
        this.contentView = contentView;
        this.link = link;
        this.lastClickTime = 0;
    }

    @Override
    public final void onClick(View view) {
        if ((System.currentTimeMillis() - lastClickTime) > 1000) {
            // The time is stored before any branch runs. If contentView's listener is this same
            // instance, the nested call from performClick falls inside the window and returns at
            // once instead of looping.
            lastClickTime = System.currentTimeMillis();

            if (this.link.postType == 2) {
                final Intent intent = new Intent(this.holder.itemView.getContext(), ViewImageActivity.class);

                intent.putExtra("IMAGE_URL", this.link.url);
                this.holder.itemView.getContext().startActivity(intent);
            } else if (this.link.postType == 5) {
                final Intent intent = new Intent(this.holder.itemView.getContext(), RedditVideoActivity.class);
                // For type 5, link.media must be set, since both of its URLs are read.
                final Link.Media media = this.link.media;

                intent.putExtra("url", media.hlsUrl);
                intent.putExtra("fallback_url", media.fallbackUrl);

                this.holder.itemView.getContext().startActivity(intent);
            } else if (this.link.postType == 3) {
                final Intent intent = new Intent(this.holder.itemView.getContext(), VideoActivity.class);

                intent.putExtra("URL", this.link.url);

                this.holder.itemView.getContext().startActivity(intent);
            } else if (this.link.postType == 7) {
                final Intent intent = new Intent(this.holder.itemView.getContext(), RedditGalleryActivity.class);

                intent.putExtra("REDDIT_GALLERY", this.link.galleryItems);

                this.holder.itemView.getContext().startActivity(intent);
            } else if (this.link.postType == 4) {
                this.contentView.performClick();
            } else {
                LinkOpener.openLink(this.holder.itemView.getContext(), this.link.url);
            }
        }
    }
}
