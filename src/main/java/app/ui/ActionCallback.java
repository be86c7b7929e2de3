/*
 * Single-method callback for code that runs a no-argument action.
 */
package app.ui;

public interface ActionCallback {
    void onAction();
}
