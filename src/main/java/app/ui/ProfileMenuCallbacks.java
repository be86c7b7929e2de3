package app.ui;

/**
 * Implemented by the activity that opens the profile menu sheet (ProfileMenuFragment); ProfileActivity.
 */
public interface ProfileMenuCallbacks {
}
