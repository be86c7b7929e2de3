package app.ui;

/**
 * Implemented by the activity that opens the thank-you sheet (ThanksForSubscribingFragment); SubscriptionActivity.
 */
public interface ThanksForSubscribingCallbacks {
}
