package app.post.holder;

import com.elneren.nfr.apis.reddit.things.Link;

/** The hosted-video opener of a PostViewHolder2 row: the same as RedditVideoClickListener. */
public final class ActivityRef extends RedditVideoClickListener {

    public ActivityRef(final PostViewHolder2 holder, final Link link) {
        super(holder, link);
    }
}
