package app.post.holder;

import com.elneren.nfr.apis.reddit.things.Link;

/** The hosted-video opener of a SubmissionViewHolder row: the same as RedditVideoClickListener. */
public final class MediaClickListener extends RedditVideoClickListener {

    public MediaClickListener(final SubmissionViewHolder holder, final Link link) {
        super(holder, link);
    }
}
