/*
 * Mirrors a web view's page-loading progress, from 0 to 100, onto a progress bar.
 */
package app.actions;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

public final class ProgressChromeClient extends WebChromeClient {

    public final ProgressBar progressBar;

    public ProgressChromeClient(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        final ProgressBar progress1 = this.progressBar;
        // The bar is made visible only from GONE and only while loading is below 100. It is never
        // hidden here, and a bar set to INVISIBLE stays invisible.
        if (newProgress < 100 && progress1.getVisibility() == View.GONE) {
            progress1.setVisibility(View.VISIBLE);
        }
        progress1.setProgress(newProgress);
    }
}
