/*
 * Wraps a Callable as a BaseTask whose string result is whatever the call returns, cast to String.
 */
package unnamed;

import java.util.concurrent.Callable;

public final class CallableStringTask extends BaseTask {
    public final Callable callable;

    /**
     * The options argument is not kept, and the superclass always receives the same fixed
     * arguments.
     */
    public CallableStringTask(Callable callable, TaskOptions options) {
        super(false, 1, 5, null, null, null);
        this.callable = callable;
    }

    @Override
    public final String computeString() {
        try {
            return (String)this.callable.call();
        }
        catch(Exception e) {
            // A non-String return also lands here as a ClassCastException; after the handler runs,
            // the method returns null.
            ExceptionHandler.handle(e);
        }

        return null;
    }
}
