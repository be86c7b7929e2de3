package links;

import android.content.Context;

/**
 * app.util.LinkOpener under the name this package's callers import: open(context, url) follows a
 * link through the app's link router.
 */
public final class LinkOpener {

    private LinkOpener() {
    }

    public static void open(Context context, String url) {
        app.util.LinkOpener.open(context, url);
    }

    public static void openLink(Context context, String url) {
        app.util.LinkOpener.open(context, url);
    }
}
