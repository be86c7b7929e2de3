// Stand-in (not served library): the measurement SDK's result receiver under its shrunk name. A
// task puts its answer (key "r") into it; c(timeout) returns the result bundle, w(timeout) the
// answer as a string, and x(bundle, type) the answer if it has that type.
package com.google.android.gms.internal.measurement;

import android.os.Bundle;

public final class e0_2 {
    private Bundle result;

    public synchronized void a(Bundle bundle) {
        result = bundle;
    }

    public synchronized Bundle c(long timeoutMillis) {
        return result;
    }

    public String w(long timeoutMillis) {
        return (String) x(c(timeoutMillis), String.class);
    }

    public static Object x(Bundle bundle, Class type) {
        if (bundle == null) {
            return null;
        }
        Object value = bundle.get("r");
        return type.isInstance(value) ? value : null;
    }
}
