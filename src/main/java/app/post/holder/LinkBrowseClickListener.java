/*
 * Opens a crossposted submission's target URL through LinkOpener when its row is tapped, dropping
 * taps that come within a second of the last one that opened something.
 */
package app.post.holder;

import android.content.Context;
import android.view.View;

import com.elneren.nfr.apis.reddit.things.Link;

import app.util.LinkOpener;

public final class LinkBrowseClickListener implements View.OnClickListener {
    public long lastClickTime;
    public final SubmissionViewHolder holder;
    public final Link link;

    public LinkBrowseClickListener(SubmissionViewHolder holder, Link link) {
        this.holder = holder;
        this.link = link;
        this.lastClickTime = 0;
    }

    @Override
    public final void onClick(View view) {
        Link link = this.link;
        // Taps while the crosspost has no URL do nothing and leave the one-second window as it
        // was.
        if (link.crosspost.url != null && System.currentTimeMillis() - this.lastClickTime > 1000) {
            this.lastClickTime = System.currentTimeMillis();
            Context context = this.holder.itemView.getContext();
            LinkOpener.open(context, link.crosspost.url);
        }
    }
}
