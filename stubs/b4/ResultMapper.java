// Stand-in (not served library): a shrunk continuation class selected by kind; ConfigTaskLoader's
// kind 27 hands the loaded result on unchanged.
package b4;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class ResultMapper implements SuccessContinuation<Object, Object> {
    public final int kind;

    public ResultMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public Task<Object> then(Object result) {
        return Tasks.forResult(result);
    }
}
