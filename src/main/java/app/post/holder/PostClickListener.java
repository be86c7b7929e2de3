package app.post.holder;

import android.content.Intent;
import android.view.View;

import com.elneren.nfr.activities.RedditGalleryActivity;
import com.elneren.nfr.activities.RedditVideoActivity;
import com.elneren.nfr.activities.VideoActivity;
import com.elneren.nfr.activities.ViewImageActivity;
import com.elneren.nfr.apis.reddit.things.Link;

import app.util.LinkOpener;

/**
 * Routes a tap on the external-link card of a PostViewHolder2 row by postType, like
 * PostContentClickListener does for PostViewHolder. 1000 ms debounce.
 */
public final class PostClickListener implements View.OnClickListener {

    public final Link link;
    public final PostViewHolder2 holder;
    public long lastClickTime;

    public PostClickListener(final PostViewHolder2 holder, final Link link) {
        this.holder = holder;
        this.link = link;
        this.lastClickTime = 0;
    }

    @Override
    public final void onClick(View view) {
        if ((System.currentTimeMillis() - lastClickTime) > 1000) {
            lastClickTime = System.currentTimeMillis();

            if (this.link.postType == 2) {
                final Intent intent = new Intent(this.holder.itemView.getContext(), ViewImageActivity.class);

                intent.putExtra("IMAGE_URL", this.link.url);
                this.holder.itemView.getContext().startActivity(intent);
            } else if (this.link.postType == 5) {
                final Intent intent = new Intent(this.holder.itemView.getContext(), RedditVideoActivity.class);

                intent.putExtra("url", this.link.media.hlsUrl);
                intent.putExtra("fallback_url", this.link.media.fallbackUrl);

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
                this.holder.contentView.performClick();
            } else {
                LinkOpener.openLink(this.holder.itemView.getContext(), this.link.url);
            }
        }
    }
}
