/*
 * Routes taps on a comment row's controls to a CommentActionListener, picking the action by the
 * integer fixed at construction: select the comment, open its options, or expand its replies,
 * which either continues the thread or loads more in place and then locks the holder's more
 * button.
 */
package app.post.holder;

import holder.CommentViewHolder;
import android.view.View;

import com.elneren.nfr.R;
import com.elneren.nfr.apis.reddit.things.Comment;

import listeners.CommentActionListener;

public final class CommentActionClickListener implements View.OnClickListener {
    /**
     * 0 selects, 1 opens options; any other value, including the 2 set by the three-argument
     * constructor, handles replies.
     */
    public final int action;
    public final CommentViewHolder holder;
    public final CommentActionListener commentActions;
    public final Comment comment;

    public CommentActionClickListener(CommentViewHolder holder, CommentActionListener commentActions, Comment comment, int i) {
        this.action = i;
        this.holder = holder;
        this.commentActions = commentActions;
        this.comment = comment;
    }

    public CommentActionClickListener(CommentViewHolder holder, Comment comment, CommentActionListener commentActions) {
       this(holder, commentActions, comment, 2);
    }



    @Override
    public final void onClick(View view) {
        final int i = this.action;
        final Comment comment = this.comment;
        final CommentActionListener commentActions = this.commentActions;
        switch (i) {
            case 0:
                commentActions.onCommentSelected(comment);
                return;
            case 1:
                commentActions.onCommentOptions(comment);
                return;
            default:
                // With no pending child ids the thread is continued instead; otherwise the button
                // is relabelled and disabled only when loadMoreReplies returns true, so a second
                // tap cannot start another load meanwhile.
                if (comment.moreChildren.size() == 0) {
                    commentActions.continueThread(comment);
                } else if (commentActions.loadMoreReplies(comment)) {
                    this.holder.moreButton.setText(R.string.loading_replies);
                    this.holder.moreButton.setEnabled(false);
                }
                return;
        }
    }
}
