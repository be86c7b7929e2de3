package app.ui;

/**
 * Implemented by the activity that opens the inbox menu sheet (InboxActivity).
 */
public interface InboxMenuCallbacks {
}
