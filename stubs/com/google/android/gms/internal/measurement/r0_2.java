// Stand-in (not served library): a measurement SDK task under its shrunk name taking two strings:
// kind 0 logs an event (origin, name, params bundle), kind 1 answers the conditional user
// properties (none are kept here, so an empty list) into a result receiver.
package com.google.android.gms.internal.measurement;

import android.os.Bundle;

import java.util.ArrayList;

public final class r0_2 implements Runnable {
    public final f1_2 client;
    public final String first;
    public final String second;
    public final Object arg;
    public final int kind;

    public r0_2(f1_2 client, String first, String second, Object arg, int kind) {
        this.client = client;
        this.first = first;
        this.second = second;
        this.arg = arg;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0) {
            client.log(second, (Bundle) arg);
        } else if (kind == 1) {
            Bundle answer = new Bundle();
            answer.putParcelableArrayList("r", new ArrayList<Bundle>());
            ((e0_2) arg).a(answer);
        }
    }
}
