/*
 * Wraps any executor in a new SerialExecutor on each call to wrapSerial.
 */
package unnamed;

import java.util.concurrent.Executor;

public abstract class ExecutorFactory {

    public static Executor wrapSerial(Executor executor) {
        return new SerialExecutor(executor);
    }
}
