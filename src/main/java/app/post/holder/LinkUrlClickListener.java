/*
 * Opens the URL of the post's crosspost through LinkOpener when tapped, at most once per second.
 */
package app.post.holder;

import android.content.Context;
import android.view.View;

import com.elneren.nfr.apis.reddit.things.Link;

import app.util.LinkOpener;

public final class LinkUrlClickListener implements View.OnClickListener {

    public final PostViewHolder holder;
    public final Link link;
    public long lastClickTime;

    public LinkUrlClickListener(final PostViewHolder holder, final Link link) {
        this.holder = holder;
        this.link = link;
        this.lastClickTime = 0;
    }

    @Override
    public final void onClick(View view) {
        if ((System.currentTimeMillis() - this.lastClickTime) > 1000) {
            // link.crosspost must be set. When its url is null nothing happens and lastClickTime
            // stays unchanged, so the debounce window starts only after a link actually opens.
            if (this.link.crosspost.url != null) {
                if ((System.currentTimeMillis() - this.lastClickTime) > 1000) {
                    lastClickTime = System.currentTimeMillis();

                    final Context context = this.holder.itemView.getContext();
                    final String url = this.link.crosspost.url;

                    LinkOpener.openLink(context, url);
                }
            }
        }
    }
}
