package app.post.holder;

import android.view.View;

/**
 * The holder of the CLASSIC post style (LinkAdapter's default). It is the PostViewHolder2 row
 * under the name LinkAdapter uses; bindPost(subreddit, post, listener) fills it.
 */
public final class ClassicPostViewHolder extends PostViewHolder2 {

    public ClassicPostViewHolder(final View view) {
        super(view);
    }
}
