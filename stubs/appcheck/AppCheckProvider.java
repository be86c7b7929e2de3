// Stand-in for Firebase App Check (not served here): a local token provider with the members the app calls.
package appcheck;

import app.component.TaskSupplier;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import app.core.CoreApp;

import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;

import ma.c_2;

/** Hands out an App Check token; the token is made here, no attestation service is asked. */
public class AppCheckProvider {

    private static AppCheckProvider instance;

    public final ComponentRuntime initializer = new ComponentRuntime(this);
    public TaskSupplier taskSupplier;
    private String token;
    public CoreApp app;
    public Executor backgroundExecutor;

    public AppCheckProvider() {
    }

    /** As the component runtime builds it (ServiceFactory): tokens are made on backgroundExecutor. */
    public AppCheckProvider(CoreApp app, c_2 attestationProvider, Executor backgroundExecutor, Executor ioExecutor,
            Executor lightExecutor, ScheduledExecutorService scheduledExecutor) {
        this.app = app;
        this.backgroundExecutor = backgroundExecutor;
    }

    public static synchronized AppCheckProvider getInstance() {
        if (instance == null) {
            instance = new AppCheckProvider();
        }
        return instance;
    }

    public synchronized Task<AppCheckTokenResult> getToken() {
        if (token == null) {
            token = "local-" + UUID.randomUUID();
        }
        return Tasks.forResult(new AppCheckTokenResult(token));
    }
}
