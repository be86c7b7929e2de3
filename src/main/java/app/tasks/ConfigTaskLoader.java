/*
 * Builds a remote-config client and a task store on construction, starts one load on the supplied
 * load executor, and exposes its outcome as a task. The constructor hands a TimedRunnable the
 * completion source, so the load runs on that executor. getTask chains two success continuations,
 * run on the callback executor, onto that single load task. Each call to getTask builds a new
 * chain over the same load task, so the load is started only once per instance.
 */
package app.tasks;

import a0.ErrorHelper;

import b4.ResultMapper;

import b9.AppInstance;

import com.google.android.gms.internal.measurement.h3_2;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import f.TimedRunnable;

import app.component.TaskSupplier;

import java.util.concurrent.Executor;

import l9.RemoteConfigClient;

import ma.c_2;

import p0.SuccessHandler;

import p4.TaskStore;

public final class ConfigTaskLoader implements TaskSupplier
{
    // Client built from the app instance
    public final RemoteConfigClient                     config;

    // Store created on construction
    public final TaskStore                              store;


    // Task completed by the load executor
    public final Task                                   loadTask;


    // Executor used for the success continuations
    public final Executor                               callbackExecutor;

    // Stored background executor
    public final Executor                               backgroundExecutor;


    // --------------------------------------------------------------------


    public static final int                             DEFAULT_STATE = 0;



    // --------------------------------------------------------------------


    public ConfigTaskLoader(final AppInstance appInstance,
                            final c_2 algorithmProvider,
                            final Executor callbackExecutor,
                            final Executor loadExecutor,
                            final Executor backgroundExecutor) {

        // Validate the app instance
        h3_2.k(appInstance);
        this.config = new RemoteConfigClient(appInstance);

        this.callbackExecutor = callbackExecutor;
        this.backgroundExecutor = backgroundExecutor;
        this.store = new TaskStore();

        // A supplied value is not supported
        if (algorithmProvider.get() != null) {
            ErrorHelper.reject(algorithmProvider.get());
            throw null;
        }

        // The runnable completes this source from the load executor. loadTask is read right after
        // the runnable is submitted, so getTask can be called before the load has finished.
        TaskCompletionSource taskCompletionSource = new TaskCompletionSource();

        loadExecutor.execute(new TimedRunnable(appInstance, 15, taskCompletionSource));
        loadTask = taskCompletionSource.getTask();
    }

    @Override
    public Task getTask() {
        // Each continuation runs only if the step before it succeeded. A failed load task skips
        // both handlers, and the returned task fails with the same exception.
        return loadTask
                .onSuccessTask(callbackExecutor, new SuccessHandler(17, this))
                .onSuccessTask(callbackExecutor, new ResultMapper(27));
    }
}
