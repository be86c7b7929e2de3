package app.ui;

/**
 * Implemented by the activity that opens the comment search sheet (SearchCommentsFragment); CommentsActivity.
 */
public interface SearchCommentsCallbacks {
}
