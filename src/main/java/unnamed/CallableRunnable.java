/*
 * Adapts a Callable to a Runnable that reports the outcome to a TaskSource: a normal return goes
 * to setResult, and a thrown Exception goes to setException.
 */
package unnamed;

import java.util.concurrent.Callable;

public final class CallableRunnable implements Runnable {
    public final TaskSource taskSource;
    public final Callable callable;

    public CallableRunnable(TaskSource taskSource, Callable callable) {
        super();
        this.taskSource = taskSource;
        this.callable = callable;
    }

    @Override
    public final void run() {
        try {
            Object result = this.callable.call();
            this.taskSource.setResult(result);

        }
        catch(Exception e) {
            this.taskSource.setException(e);
        }
        catch(Throwable t) {
            this.taskSource.setException(new RuntimeException(t));
        }

    }
}
