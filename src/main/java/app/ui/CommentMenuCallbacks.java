package app.ui;

import com.elneren.nfr.apis.reddit.things.Comment;

/**
 * Host hooks for each comment menu action; each receives the comment the menu was opened for.
 * The defaults hand each action to the host's shorter-named callback, so a host overrides either
 * form.
 */
public interface CommentMenuCallbacks {
    default void onReplyToComment(Comment c) { replyToComment(c); }
    default void onEditComment(Comment c) { editComment(c); }
    default void onDeleteComment(Comment c) { deleteComment(c); }
    default void onSaveComment(Comment c) { saveComment(c); }
    default void onShareComment(Comment c) { shareComment(c); }
    default void onCopyComment(Comment c) { copyComment(c); }

    default void replyToComment(Comment c) { }
    default void editComment(Comment c) { }
    default void deleteComment(Comment c) { }
    default void saveComment(Comment c) { }
    default void shareComment(Comment c) { }
    default void copyComment(Comment c) { }
    default void reportComment(Comment c) { }
}
