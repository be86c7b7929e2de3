// Stand-in (not served library): Crashlytics' Utils; a is its shared executor for timed waits.
package w9;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class y_2 {
    public static final ExecutorService a = Executors.newCachedThreadPool();

    private y_2() {
    }
}
