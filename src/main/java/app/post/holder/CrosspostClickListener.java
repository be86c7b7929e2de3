package app.post.holder;

import android.view.View;

import com.elneren.nfr.apis.reddit.things.Link;

import app.util.LinkOpener;

/**
 * Opens the crossposted link's URL from a PostViewHolder2 row, with a 1000 ms debounce between
 * taps. A null URL ignores the tap.
 */
public final class CrosspostClickListener implements View.OnClickListener {

    public final PostViewHolder2 holder;
    public final Link link;
    public long lastClickTime;

    public CrosspostClickListener(final PostViewHolder2 holder, final Link link) {
        this.holder = holder;
        this.link = link;
        this.lastClickTime = 0;
    }

    @Override
    public final void onClick(View view) {
        if ((System.currentTimeMillis() - this.lastClickTime) > 1000 && this.link.crosspost.url != null) {
            lastClickTime = System.currentTimeMillis();

            LinkOpener.openLink(this.holder.itemView.getContext(), this.link.crosspost.url);
        }
    }
}
