// Stand-in (not served library): a measurement SDK query task under its shrunk name; kind picks
// the answer: 0 GMP app id, 1 app instance id, 2 event id, 3 app name, 4 app identifier. The
// stand-in client has no GMP app id, so kinds 0, 3 and 4 answer null and 2 leaves the event id to
// the caller's fallback.
package com.google.android.gms.internal.measurement;

import android.os.Bundle;

public final class v0 implements Runnable {
    public final f1_2 client;
    public final e0_2 receiver;
    public final int kind;

    public v0(f1_2 client, e0_2 receiver, int kind) {
        this.client = client;
        this.receiver = receiver;
        this.kind = kind;
    }

    @Override
    public void run() {
        Bundle answer = new Bundle();
        if (kind == 1) {
            answer.putString("r", client.appInstanceId);
        }
        receiver.a(answer);
    }
}
