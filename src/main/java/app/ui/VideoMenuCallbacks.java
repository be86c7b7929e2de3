/*
 * The four video menu actions a host activity must implement.
 */
package app.ui;

public interface VideoMenuCallbacks {
    void copyLink();
    void download();
    void openInBrowser();
    void shareLink();
}
