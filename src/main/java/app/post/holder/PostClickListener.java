package app.post.holder;

import com.elneren.nfr.apis.reddit.things.Link;

/** The external-link card of a PostViewHolder2 row: routed by postType as PostContentClickListener does. */
public final class PostClickListener extends PostContentClickListener {

    public PostClickListener(final PostViewHolder2 holder, final Link link) {
        super(holder, holder.contentView, link);
    }
}
