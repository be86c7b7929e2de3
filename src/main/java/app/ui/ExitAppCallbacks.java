package app.ui;

/**
 * Implemented by the activity that opens the exit-app confirmation sheet (ExitAppFragment).
 */
public interface ExitAppCallbacks {
}
