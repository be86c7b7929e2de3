/*
 * Implements MeasurementApi by forwarding each call to the one f1_2 instance held in
 * appMeasurement. The setters and loggers build a task object around that instance and the
 * arguments, pass it to b, and read nothing back. The getters also create a fresh e0_2 receiver,
 * put it inside the task, and return what the receiver yields through w or c with a numeric
 * argument. Three getters substitute a default when that value is null. getUserProperties is the
 * one method that calls d directly.
 */
package app.analytics;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.e0_2;
import com.google.android.gms.internal.measurement.f1_2;
import com.google.android.gms.internal.measurement.q0_2;
import com.google.android.gms.internal.measurement.r0_2;
import com.google.android.gms.internal.measurement.s0_2;
import com.google.android.gms.internal.measurement.v0;
import com.google.android.gms.internal.measurement.x0_2;
import com.google.android.gms.internal.measurement.z0_2;

import measurement.MeasurementApi;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;

public final class AnalyticsBridge implements MeasurementApi {
    public final f1_2 appMeasurement;

    public AnalyticsBridge(f1_2 appMeasurement) {
        this.appMeasurement = appMeasurement;
    }

    @Override
    public final String getAppInstanceId() {
        f1_2 measurement = this.appMeasurement;
        // getClass() is called only for its side effect: it throws NullPointerException when
        // appMeasurement is null, before any task is built, and each wrapper below opens the same
        // way.
        measurement.getClass();
        e0_2 resultReceiver = new e0_2();
        // The last v0 argument differs per getter (1 here, then 4, 3, 2 and 0 below), so one task
        // type serves five getters that differ only in that number and their read argument.
        measurement.b(new v0(measurement, resultReceiver, 1));
        return resultReceiver.w(50);
    }

    @Override
    public final void setUserId(String str) {
        f1_2 measurement = this.appMeasurement;
        measurement.getClass();
        measurement.b(new s0_2(measurement, str, 1));
    }

    @Override
    public final String getAppIdentifier() {
        f1_2 measurement = this.appMeasurement;
        measurement.getClass();
        e0_2 resultReceiver = new e0_2();
        measurement.b(new v0(measurement, resultReceiver, 4));
        return resultReceiver.w(500);
    }

    @Override
    public final void logEvent(String str, String str2, Bundle bundle) {
        f1_2 measurement = this.appMeasurement;
        measurement.getClass();
        // logEvent builds r0_2 with a trailing 0, while getConditionalUserProperties builds it
        // with a receiver and a trailing 1.
        measurement.b(new r0_2(measurement, str, str2, bundle, 0));
    }

    @Override
    public final List getConditionalUserProperties(String str, String str2) {
        f1_2 measurement = this.appMeasurement;
        measurement.getClass();
        e0_2 resultReceiver = new e0_2();
        measurement.b(new r0_2(measurement, str, str2, resultReceiver, 1));
        List<Bundle> list = (List) e0_2.x(resultReceiver.c(5000), List.class);
        // A null from x becomes an immutable empty list, so this method never returns null.
        return list == null ? Collections.emptyList() : list;
    }

    @Override
    public final Map getUserProperties(String str, String str2, boolean z) {
        // No receiver or task is built here; whatever d returns, null included, goes straight to
        // the caller.
        return this.appMeasurement.d(str, str2, z);
    }

    @Override
    public final void clearConditionalUserProperties(String str) {
        f1_2 measurement = this.appMeasurement;
        measurement.getClass();
        measurement.b(new s0_2(measurement, str, 2));
    }

    @Override
    public final int getMaxUserProperties(String str) {
        f1_2 measurement = this.appMeasurement;
        measurement.getClass();
        e0_2 resultReceiver = new e0_2();
        measurement.b(new x0_2(measurement, str, resultReceiver));
        Integer num = (Integer) e0_2.x(resultReceiver.c(10000), Integer.class);
        // When x yields null, the limit falls back to 25; otherwise the Integer is unboxed on
        // return.
        return num == null ? 25 : num;
    }

    @Override
    public final String getAppName() {
        f1_2 measurement = this.appMeasurement;
        measurement.getClass();
        e0_2 resultReceiver = new e0_2();
        measurement.b(new v0(measurement, resultReceiver, 3));
        return resultReceiver.w(500);
    }

    @Override
    public final void setDefaultEventParameters(Bundle bundle) {
        f1_2 measurement = this.appMeasurement;
        measurement.getClass();
        measurement.b(new q0_2(measurement, bundle, 0));
    }

    @Override
    public final void logEventInternal(String str, String str2, Bundle bundle) {
        f1_2 measurement = this.appMeasurement;
        measurement.getClass();
        // Unlike logEvent, this builds a z0_2 task with a true flag instead of an r0_2.
        measurement.b(new z0_2(measurement, str, str2, bundle, true));
    }

    @Override
    public final long generateEventId() {
        f1_2 measurement = this.appMeasurement;
        measurement.getClass();
        e0_2 resultReceiver = new e0_2();
        measurement.b(new v0(measurement, resultReceiver, 2));
        Long l = (Long) e0_2.x(resultReceiver.c(500), Long.class);
        // When no Long comes back, the id is made locally: for example, nanoTime 1000 XOR millis 6
        // gives seed 1006, and that Random's first long is added to f after f is incremented, so f
        // also counts the fallbacks; the sum wraps around on long overflow.
        if (l == null) {
            long nanoTime = System.nanoTime();
            measurement.b.getClass();
            long seed = nanoTime ^ System.currentTimeMillis();
            return new Random(seed).nextLong() + ++measurement.f;
        }
        return l;
    }

    @Override
    public final String getGmpAppIdString() {
        f1_2 measurement = this.appMeasurement;
        measurement.getClass();
        e0_2 resultReceiver = new e0_2();
        measurement.b(new v0(measurement, resultReceiver, 0));
        return resultReceiver.w(500);
    }
}
