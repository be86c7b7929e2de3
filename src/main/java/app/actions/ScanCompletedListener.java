/*
 * Accepts media scanner completion callbacks and ignores them; the constructor's kind argument is
 * not kept.
 */
package app.actions;

import android.media.MediaScannerConnection;
import android.net.Uri;

public final class ScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {

    public ScanCompletedListener(int kind) {}

    @Override
    public final void onScanCompleted(String path, Uri uri) {}
}
