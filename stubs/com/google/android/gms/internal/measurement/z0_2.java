// Stand-in (not served library): the measurement SDK's log-event task under its shrunk name
// (origin, name, params, internal flag).
package com.google.android.gms.internal.measurement;

import android.os.Bundle;

public final class z0_2 implements Runnable {
    public final f1_2 client;
    public final String origin;
    public final String name;
    public final Bundle params;
    public final boolean internal;

    public z0_2(f1_2 client, String origin, String name, Bundle params, boolean internal) {
        this.client = client;
        this.origin = origin;
        this.name = name;
        this.params = params;
        this.internal = internal;
    }

    @Override
    public void run() {
        client.log(name, params);
    }
}
