// Stand-in (not served library): kotlinx.coroutines' dispatcher over an Executor, which runs each
// block on that executor.
package id;

import java.util.concurrent.Executor;

public final class ExecutorDispatcher implements Executor {
    public final Executor executor;

    public ExecutorDispatcher(Executor executor) {
        this.executor = executor;
    }

    @Override
    public void execute(Runnable block) {
        executor.execute(block);
    }
}
