/*
 * Forwards every task to the wrapped executor unchanged. Since only Executor is exposed, holders
 * of this wrapper have no shutdown or other pool methods to call.
 */
package unnamed;

import java.util.concurrent.Executor;

/**
 * Hands tasks to the wrapped executor and shows nothing else of it (no shutdown).
 */
public final class ExecutorWrapper implements Executor {
    private final Executor executor;

    public ExecutorWrapper(Executor executor) {
        this.executor = executor;
    }

    @Override
    public void execute(Runnable command) {
        executor.execute(command);
    }
}
