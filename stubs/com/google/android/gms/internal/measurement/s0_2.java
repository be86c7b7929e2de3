// Stand-in (not served library): a measurement SDK task under its shrunk name taking one string:
// kind 1 sets the user id, kind 2 clears the conditional user property of that name.
package com.google.android.gms.internal.measurement;

public final class s0_2 implements Runnable {
    public final f1_2 client;
    public final String value;
    public final int kind;

    public s0_2(f1_2 client, String value, int kind) {
        this.client = client;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public void run() {
        synchronized (client) {
            if (kind == 1) {
                client.userId = value;
            } else if (kind == 2) {
                client.userProperties.remove(value);
            }
        }
    }
}
