/*
 * Wraps a new single-thread executor from Executors in ExecutorWrapper and returns it typed as a
 * plain Executor.
 */
package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public abstract class ExecutorUtils {
    public static Executor newSingleThreadExecutor() {
        return new ExecutorWrapper(Executors.newSingleThreadExecutor());
    }
}
