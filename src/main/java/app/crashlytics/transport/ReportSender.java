/*
 * Sends crash reports through a transport and keeps the state used to pace sends: a bounded queue
 * feeding a single-thread executor, and a capacity counter that moves with elapsed time.
 * sendReport wraps each report in a highest-priority event and hands it to the transport with a
 * ReportSendCallback, which completes the caller's task. Reports sent within two seconds of
 * construction tell that callback to wait for a flush first.
 */
package app.crashlytics.transport;

import android.os.SystemClock;
import android.util.Log;

import com.google.android.gms.tasks.TaskCompletionSource;

import d4.o_2;

import d7.o5_2;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ReportSender {
    public final ArrayBlockingQueue<Runnable> pendingReports;
    public final ThreadPoolExecutor sendExecutor;
    public final o_2 transport;
    public final o5_2 eventLogger;
    public final double maxBurst;
    public final long replenishIntervalMillis;
    public final double replenishRate;
    public final int queueCapacity;
    public final long createdAtMillis;
    public int availableCapacity;
    public long lastUpdateMillis;

    public ReportSender(o_2 transport, da.b_2 settings,
            o5_2 eventLogger) {
        this.maxBurst = settings.d;
        this.replenishRate = settings.e;
        this.replenishIntervalMillis = settings.f * 1000L;
        this.transport = transport;
        this.eventLogger = eventLogger;
        this.createdAtMillis = SystemClock.elapsedRealtime();

        // The burst setting is truncated to an int, so 4.9 gives 4. ArrayBlockingQueue throws
        // IllegalArgumentException for a capacity below 1.
        queueCapacity = (int) maxBurst;
        pendingReports = new ArrayBlockingQueue<>(queueCapacity);
        // There is one worker thread. Tasks waiting behind it sit in pendingReports, so once
        // queueCapacity tasks are waiting, further submissions are rejected.
        sendExecutor = new ThreadPoolExecutor(1, 1, 0,
                TimeUnit.MILLISECONDS, pendingReports);
        availableCapacity = 0;
        lastUpdateMillis = 0;
    }

    // Grows while the queue is full and shrinks otherwise, one step per elapsed interval.
    public final int updateAvailableCapacity() {
        if (lastUpdateMillis == 0) {
            lastUpdateMillis = System.currentTimeMillis();
        }
        // Only whole intervals count. With a 60,000 ms interval and 150,000 ms elapsed, timeDelta
        // is 2: a full queue takes capacity 5 to 7 (capped at 100), and otherwise 1 drops to 0.
        // lastUpdateMillis moves only when the value changes, so partial intervals keep
        // accumulating. replenishIntervalMillis must be nonzero, or this division throws
        // ArithmeticException.
        int timeDelta = (int) ((System.currentTimeMillis() - lastUpdateMillis)
                / replenishIntervalMillis);
        int updatedCapacity = pendingReports.size() == queueCapacity
                ? Math.min(100, availableCapacity + timeDelta)
                : Math.max(0, availableCapacity - timeDelta);
        if (availableCapacity != updatedCapacity) {
            availableCapacity = updatedCapacity;
            lastUpdateMillis = System.currentTimeMillis();
        }
        return availableCapacity;
    }

    public final void sendReport(w9.a_2 pendingReport, TaskCompletionSource taskSource) {
        String message = "Sending report through Google DataTransport: "
                + pendingReport.b;
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", message, null);
        }
        boolean requiresFlush = SystemClock.elapsedRealtime() - this.createdAtMillis
                < 2000;
        a4.a_2 event = new a4.a_2(pendingReport.a, a4.c_2.HIGHEST);
        this.transport.a(event, new ReportSendCallback(this, taskSource, requiresFlush, pendingReport));
    }
}
