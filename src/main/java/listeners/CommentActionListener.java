package listeners;

import com.elneren.nfr.apis.reddit.things.Comment;

/**
 * Callbacks of a comment row (CommentViewHolder and its click listeners). The default methods map
 * the names the row listeners use onto the actions.
 */
public interface CommentActionListener {

    /** The awards chip was tapped. */
    void showCommentAwards(Comment comment);

    /** The row was long-pressed. */
    void showCommentMenu(Comment comment);

    /** A row carrying its post's title (profile, inbox) was tapped: open it in its thread. */
    void onCommentContextClicked(Comment comment);

    /** "Continue this thread": nothing is left to load inline. */
    void openCommentThread(Comment comment);

    /** Loads the hidden replies inline; true when a load was started. */
    boolean loadMoreComments(Comment comment);

    /** A new comment to put into the list. */
    void addComment(Comment comment);

    /** An action needs a signed-in user. */
    void showLoginRequired();

    default void onCommentSelected(Comment comment) {
        showCommentAwards(comment);
    }

    default void onCommentOptions(Comment comment) {
        onCommentContextClicked(comment);
    }

    default void continueThread(Comment comment) {
        openCommentThread(comment);
    }

    default boolean loadMoreReplies(Comment comment) {
        return loadMoreComments(comment);
    }

    default void onCommentLongClick(Comment comment) {
        showCommentMenu(comment);
    }
}
