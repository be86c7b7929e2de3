package app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.elneren.nfr.IntentDispatcher;

/**
 * Opens a URL the way a followed link is opened: through the app's link router
 * (IntentDispatcher), which shows forum links in the app and anything else in a custom tab or
 * the browser.
 */
public final class LinkOpener {

    private LinkOpener() {
    }

    public static void open(Context context, String url) {
        if (context == null || url == null) {
            return;
        }

        Intent intent = new Intent(context, IntentDispatcher.class);
        intent.setData(Uri.parse(url));
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openLink(Context context, String url) {
        open(context, url);
    }
}
