package app.ui;

/**
 * Implemented by the activity that opens the navigation sheet (NavigationViewFragment); MainActivity.
 */
public interface NavigationViewCallbacks {
}
