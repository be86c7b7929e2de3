package app.post.holder;

import com.elneren.nfr.apis.reddit.things.Link;

/** The hosted-video opener of a SubmissionViewHolder row: the same as ActivityRef. */
public final class MediaClickListener extends ActivityRef {

    public MediaClickListener(final SubmissionViewHolder holder, final Link link) {
        super(holder, link);
    }
}
