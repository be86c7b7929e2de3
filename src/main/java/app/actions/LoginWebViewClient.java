/*
 * Watches navigation inside the login web view and intercepts the OAuth redirect. It reads the
 * code and state query parameters from the redirect URL. When both are present and the state
 * equals the one held by the activity, it starts a background task with the code. Otherwise it
 * shows a failure toast and backs out of the screen. Any other URL gets the default handling.
 */
package app.actions;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elneren.nfr.activities.LoginActivity;

import java.util.Iterator;
import java.util.Set;

public final class LoginWebViewClient extends WebViewClient {

    public final LoginActivity activity;

    public LoginWebViewClient(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap bitmap) {
        super.onPageStarted(view, url, bitmap);
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Only URLs that begin with the callback prefix are handled here; returning true for them
        // keeps the web view from loading the redirect itself.
        if (url.startsWith("http://redirect.example/oauth/callback")) {
            Uri uri = Uri.parse(url);
            String authCode = null;
            String state = null;
            Set paramNames = uri.getQueryParameterNames();

            Iterator iterator = paramNames.iterator();

            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                if (key != null) {
                    String value = uri.getQueryParameter(key);
                    if (value != null) {
                        // Parameter names match without regard to case, other parameters are
                        // ignored, and an empty value still counts as present.
                        if (key.equalsIgnoreCase("code")) {
                            authCode = value;
                        } else if (key.equalsIgnoreCase("state")) {
                            state = value;
                        }
                    }
                }
            }

            if (authCode != null && state != null) {
                // Exact, case-sensitive comparison with the activity's state; on a mismatch the
                // code is not used.
                if (state.equals(activity.state)) {
                    BackgroundActionTask b = new BackgroundActionTask(activity, activity, authCode);
                    b.execute(new Void[0]);
                } else {
                    activity.runOnUiThread(new LoginToastRunnable(this, 0));
                    activity.onBackPressed();
                }
            } else {
                // Reached when either the code or the state is missing from the redirect.
                activity.runOnUiThread(new LoginToastRunnable(this, 1));
                activity.onBackPressed();
            }
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }
}
