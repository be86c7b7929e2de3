package ui;

/**
 * Marks the submit screen as host of its pickers and dialogs, the subreddit picker among them.
 */
public interface SubmitCallbacks extends app.ui.SelectSubscriptionCallbacks {
}
