package app.ui;

/**
 * Implemented by the activity that opens the subscription-status sheet (RevenueCatStatusFragment); MainActivity.
 */
public interface RevenueCatStatusCallbacks {
}
