package app.post.holder;

import android.view.View;

import com.elneren.nfr.apis.reddit.things.Link;

import callbacks.ActionBinder;

/**
 * Long press on a post row or its media (PostViewHolder2, SubmissionViewHolder). Every type opens
 * the same menu, and the long press is consumed so no click follows it.
 */
public final class PostLongClickListener implements View.OnLongClickListener {

    public final ActionBinder callbacks;
    public final Link link;
    public final int type;

    public PostLongClickListener(final ActionBinder callbacks, final Link link, final int type) {
        this.type = type;
        this.callbacks = callbacks;
        this.link = link;
    }

    @Override
    public final boolean onLongClick(View v) {
        this.callbacks.showMenu(this.link);
        return true;
    }
}
