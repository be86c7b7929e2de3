package app.ui;

/**
 * Implemented by the activity that opens the multireddit picker (SelectMultiredditFragment).
 */
public interface SelectMultiredditCallbacks {
}
