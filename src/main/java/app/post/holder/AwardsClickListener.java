package app.post.holder;

import com.elneren.nfr.apis.reddit.things.Link;

import callbacks.ActionBinder;

/**
 * Taps on a PostViewHolder2 row, the same as VoteClickListener: (holder, callbacks, link) is the
 * awards chip, (holder, link, callbacks) is the row itself, which marks the post visited and opens it.
 */
public final class AwardsClickListener extends VoteClickListener {

    public AwardsClickListener(final PostViewHolder2 holder, final ActionBinder callbacks, final Link link) {
        super(holder, callbacks, link);
    }

    public AwardsClickListener(final PostViewHolder2 holder, final Link link, final ActionBinder callbacks) {
        super(holder, link, callbacks);
    }
}
