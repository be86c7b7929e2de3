// Stand-in (not served library): the measurement SDK's "max user properties" query under its
// shrunk name; the service allows 25 user properties.
package com.google.android.gms.internal.measurement;

import android.os.Bundle;

public final class x0_2 implements Runnable {
    public final f1_2 client;
    public final String origin;
    public final e0_2 receiver;

    public x0_2(f1_2 client, String origin, e0_2 receiver) {
        this.client = client;
        this.origin = origin;
        this.receiver = receiver;
    }

    @Override
    public void run() {
        Bundle answer = new Bundle();
        answer.putInt("r", 25);
        receiver.a(answer);
    }
}
