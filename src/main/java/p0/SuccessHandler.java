package p0;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Continuations selected by kind. Kind 17 runs after ConfigTaskLoader's load and hands the loaded
 * result on.
 */
public final class SuccessHandler implements SuccessContinuation<Object, Object> {
    public final int kind;
    public final Object host;

    public SuccessHandler(int kind, Object host) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public Task<Object> then(Object result) {
        return Tasks.forResult(result);
    }
}
