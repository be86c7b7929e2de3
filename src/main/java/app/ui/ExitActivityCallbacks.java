/*
 * Contract a host must implement to attach ExitActivityFragment.
 */
package app.ui;

public interface ExitActivityCallbacks {
    void onExitConfirmed();
}
