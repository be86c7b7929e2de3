package app.ui;

import com.elneren.nfr.apis.reddit.things.Comment;

/**
 * Host hooks for each comment menu action; each receives the comment the menu was opened for.
 */
public interface CommentMenuCallbacks {
    void onReplyToComment(Comment c);
    void onEditComment(Comment c);
    void onDeleteComment(Comment c);
    void onSaveComment(Comment c);
    void onShareComment(Comment c);
    void onCopyComment(Comment c);
}
