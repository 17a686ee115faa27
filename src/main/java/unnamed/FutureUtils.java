/*
 * Blocks until a Future completes, treating an interrupt as something to remember rather than a
 * reason to stop waiting.
 */
package unnamed;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public abstract class FutureUtils {
    // Waits for the result, restoring the interrupt flag if an interrupt was swallowed.
    public static Object getUninterruptibly(Future future) throws ExecutionException {
        boolean interrupted = false;
        while (true) {
            try {
                Object result = future.get();
                if (interrupted) {
                    Thread.currentThread().interrupt();
                }
                return result;
            } catch (InterruptedException e) {
                // The wait resumes after an interrupt, and the flag is set again once the result
                // or failure arrives.
                interrupted = true;
            } catch (Throwable th) {
                if (interrupted) {
                    Thread.currentThread().interrupt();
                }
                throw th;
            }
        }
    }
}
