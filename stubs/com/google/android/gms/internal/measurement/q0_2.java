// Stand-in (not served library): a measurement SDK task under its shrunk name taking a bundle:
// kind 0 sets the default event parameters.
package com.google.android.gms.internal.measurement;

import android.os.Bundle;

public final class q0_2 implements Runnable {
    public final f1_2 client;
    public final Bundle bundle;
    public final int kind;

    public q0_2(f1_2 client, Bundle bundle, int kind) {
        this.client = client;
        this.bundle = bundle;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0) {
            synchronized (client) {
                client.defaultEventParameters = bundle == null ? new Bundle() : new Bundle(bundle);
            }
        }
    }
}
