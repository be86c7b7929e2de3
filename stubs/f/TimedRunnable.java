// Stand-in (not served library): the remote-config load step that ConfigTaskLoader starts on its
// load executor. No config backend is asked here: the load completes the task with the app
// instance, or fails it when no instance was given.
package f;

import b9.AppInstance;

import com.google.android.gms.tasks.TaskCompletionSource;

public final class TimedRunnable implements Runnable {
    public final AppInstance app;
    public final int timeoutSeconds;
    public final TaskCompletionSource completion;

    public TimedRunnable(AppInstance app, int timeoutSeconds, TaskCompletionSource completion) {
        this.app = app;
        this.timeoutSeconds = timeoutSeconds;
        this.completion = completion;
    }

    @Override
    public void run() {
        if (app == null) {
            completion.trySetException(new IllegalStateException("no app instance to load for"));
        } else {
            completion.trySetResult(app);
        }
    }
}
