/*
 * Opens a profile or subreddit screen when a comment's author or subreddit label is tapped,
 * picking the target by the integer given at construction and starting the activity from the item
 * view's context.
 */
package app.post.holder;

import holder.CommentViewHolder;
import android.content.Intent;
import android.view.View;

import com.elneren.nfr.activities.ProfileActivity;
import com.elneren.nfr.activities.SubredditActivity;
import com.elneren.nfr.apis.reddit.things.Comment;

import recycler.RecyclerHolder;

public final class CommentUserClickListener implements View.OnClickListener {
    /**
     * 0 opens the author's profile; any other value opens the comment's subreddit.
     */
    public final int action;
    public final CommentViewHolder holder;
    public final Comment comment;

    public CommentUserClickListener(CommentViewHolder holder, Comment comment, int i) {
        this.action = i;
        this.holder = holder;
        this.comment = comment;
    }

    @Override
    public final void onClick(View view) {
        int i = this.action;
        RecyclerHolder holder = this.holder;
        Comment comment = this.comment;
        switch (i) {
            case 0:
                // A comment without an author leaves the tap with no effect.
                if (comment.author != null) {
                    Intent intent = new Intent(holder.itemView.getContext(), ProfileActivity.class);
                    intent.putExtra("USER", comment.author);
                    holder.itemView.getContext().startActivity(intent);
                    return;
                }
                return;
            default:
                // This branch is guarded by author being non-null, so a comment without an author
                // opens nothing here either; only the subreddit name is sent.
                if (comment.author != null) {
                    Intent intent2 = new Intent(holder.itemView.getContext(), SubredditActivity.class);
                    intent2.putExtra("SUBREDDIT", comment.subreddit);
                    holder.itemView.getContext().startActivity(intent2);
                    return;
                }
                return;
        }
    }
}
