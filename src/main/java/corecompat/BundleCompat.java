/*
 * Static forwarder to androidx.core.app.BundleCompat.putBinder; the private constructor keeps it
 * from being instantiated.
 */
package corecompat;

import android.os.Bundle;
import android.os.IBinder;

/**
 * androidx.core.app.BundleCompat's putBinder under the name IntentDispatcher uses.
 */
public final class BundleCompat {

    private BundleCompat() {
    }

    public static void putBinder(Bundle bundle, String key, IBinder binder) {
        androidx.core.app.BundleCompat.putBinder(bundle, key, binder);
    }
}
