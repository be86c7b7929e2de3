package app.ui;

/**
 * Implemented by the activity that opens the search menu sheet (SearchMenuFragment); SearchActivity.
 */
public interface SearchMenuCallbacks {
}
