/*
 * Completes a TaskCompletionSource once the transport reports back about one report: a non-null
 * exception fails the task, and otherwise the task gets the report. When flushRequired is set, it
 * first starts a thread with the sender and a one-count latch. It then blocks the calling thread
 * for at most two seconds before completing the task.
 */
package app.crashlytics.transport;

import a4.f_2;

import com.google.android.gms.tasks.TaskCompletionSource;

import f.n0_2;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import w9.a_2;
import w9.y_2;

public final class ReportSendCallback implements f_2 {
    public final ReportSender sender;
    public final TaskCompletionSource taskSource;
    public final boolean flushRequired;
    public final a_2 report;

    public ReportSendCallback(ReportSender sender, TaskCompletionSource taskSource, boolean flushRequired, a_2 report) {
        this.sender = sender;
        this.taskSource = taskSource;
        this.flushRequired = flushRequired;
        this.report = report;
    }

    @Override
    public final void a(Exception exception) {
        if (exception != null) {
            taskSource.trySetException(exception);
        } else {
            if (flushRequired) {
                CountDownLatch latch = new CountDownLatch(1);
                new Thread(new n0_2(sender, 23, latch)).start();
                ExecutorService executor = y_2.a;
                // Wait up to two seconds for the latch, restoring the interrupt status afterwards.
                boolean interrupted = false;
                try {
                    long remainingNanos = TimeUnit.SECONDS.toNanos(2L);
                    long deadline = System.nanoTime() + remainingNanos;
                    // After an interrupt, the remaining time is recomputed from the fixed
                    // deadline. Once that time is zero or negative, await returns at once and the
                    // loop ends, so repeated interrupts cannot stretch the total wait past two
                    // seconds.
                    while (true) {
                        try {
                            latch.await(remainingNanos, TimeUnit.NANOSECONDS);
                            break;
                        } catch (InterruptedException e) {
                            interrupted = true;
                            remainingNanos = deadline - System.nanoTime();
                        }
                    }
                } finally {
                    if (interrupted) {
                        Thread.currentThread().interrupt();
                    }
                }
            }
            taskSource.trySetResult(report);
        }
    }
}
