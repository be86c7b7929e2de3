// Stand-in (not served library): the measurement SDK's client under its shrunk name, as
// app.analytics.AnalyticsBridge drives it: b(task) runs a task against the client (here at once,
// on the caller's thread), d(...) reads user properties. The state lives in memory only: user id,
// default event parameters, logged events, user properties. Field b is the client's clock
// (System time here) and f the fallback event-id counter.
package com.google.android.gms.internal.measurement;

import android.os.Bundle;
import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class f1_2 {
    public final Object b = new Object();
    public long f;

    public String userId;
    public Bundle defaultEventParameters = new Bundle();
    public final List<Pair<String, Bundle>> events = new ArrayList<>();
    public final Map<String, Object> userProperties = new HashMap<>();
    public final String appInstanceId = java.util.UUID.randomUUID().toString();

    /** Runs a measurement task. */
    public void b(Runnable task) {
        task.run();
    }

    /** User properties whose names start with prefix (all when prefix is null or empty). */
    public synchronized Map d(String origin, String prefix, boolean includeInternal) {
        Map<String, Object> result = new HashMap<>();
        for (Map.Entry<String, Object> entry : userProperties.entrySet()) {
            if (prefix == null || prefix.isEmpty() || entry.getKey().startsWith(prefix)) {
                result.put(entry.getKey(), entry.getValue());
            }
        }
        return result;
    }

    synchronized void log(String name, Bundle params) {
        Bundle merged = new Bundle(defaultEventParameters);
        if (params != null) {
            merged.putAll(params);
        }
        events.add(new Pair<>(name, merged));
    }
}
