package app.ui;

/**
 * Implemented by the activity that opens the subreddit search sheet (SubredditSearchFragment); MainActivity.
 */
public interface BottomBarSheetCallbacks {
}
