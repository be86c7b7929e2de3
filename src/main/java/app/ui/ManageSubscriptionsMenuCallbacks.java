package app.ui;

/**
 * Implemented by the activity that opens the manage-subscriptions menu sheet.
 */
public interface ManageSubscriptionsMenuCallbacks {
}
