// Stand-in for Firebase initialisation (not served here): records the application context.
package init;

import android.content.Context;

public final class AppInitializer {
    private static Context context;

    private AppInitializer() {
    }

    public static synchronized boolean initialize(Context appContext) {
        if (context != null) {
            return false;
        }
        context = appContext;
        return true;
    }

    public static Context getContext() {
        return context;
    }
}
