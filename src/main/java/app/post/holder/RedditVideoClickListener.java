/*
 * Starts the video player for a post with the media's HLS URL and fallback URL, accepting at most
 * one tap per second. It takes any RecyclerView.ViewHolder, uses only its item view for the
 * Context, and needs link.media to be set.
 */
package app.post.holder;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.elneren.nfr.activities.RedditVideoActivity;
import com.elneren.nfr.apis.reddit.things.Link;

public class RedditVideoClickListener implements View.OnClickListener {

    public final RecyclerView.ViewHolder holder;
    public final Link link;
    public long lastClickTime;

    public RedditVideoClickListener(final RecyclerView.ViewHolder holder, final Link link) {
        this.holder = holder;
        this.link = link;
        this.lastClickTime = 0;
    }

    @Override
    public final void onClick(View view) {
        // A tap 1000 ms or less after the last accepted one is dropped.
        if ((System.currentTimeMillis() - lastClickTime) > 1000) {
            lastClickTime = System.currentTimeMillis();

            final Intent intent = new Intent(this.holder.itemView.getContext(), RedditVideoActivity.class);

            intent.putExtra("url", this.link.media.hlsUrl);
            intent.putExtra("fallback_url", this.link.media.fallbackUrl);

            this.holder.itemView.getContext().startActivity(intent);
        }
    }
}
