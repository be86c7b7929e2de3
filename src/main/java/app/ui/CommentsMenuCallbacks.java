package app.ui;

/**
 * Implemented by the activity that opens the post menu sheet (CommentsMenuFragment); CommentsActivity.
 */
public interface CommentsMenuCallbacks {
}
