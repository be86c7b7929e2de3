/*
 * Actions the image menu forwards to its host.
 */
package app.ui;

public interface ImageMenuCallbacks {

    void copyLink();
    void download();
    void openInBrowser();
    void shareImage();
    void shareLink();
}
