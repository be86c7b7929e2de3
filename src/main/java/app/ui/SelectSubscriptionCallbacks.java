package app.ui;

/**
 * Implemented by the activity that opens the subreddit picker (SelectSubredditFragment); SubmitPostActivity.
 */
public interface SelectSubscriptionCallbacks {
}
