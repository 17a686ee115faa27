/*
 * Coroutine step that ends by handing its result, after CoroutineResults.recover, to the wrapped
 * Resumable. resumeCompletion resumes it directly; dispatchResult first intercepts it and resumes
 * through resumeCancellable. getCallerFrame links to the completion only when it is itself a
 * CoroutineFrame.
 */
package unnamed;

public class CoroutineCompletion extends CoroutineImpl implements CoroutineFrame {

    public final Resumable completion;

    public CoroutineCompletion(ExecutionContext context, Resumable c) {
        super(context, true, true);
        this.completion = c;
    }

    @Override
    public void resumeCompletion(Object result) {
        Resumable c = this.completion;
        c.resumeWith(CoroutineResults.recover(result, c));
    }

    @Override
    public void dispatchResult(Object result) {
        ResumeHelpers.resumeCancellable(InterceptHelpers.intercept(this.completion), CoroutineResults.recover(result, this.completion));
    }

    @Override
    public final boolean isTrackedFrame() {
        return true;
    }

    @Override
    public final CoroutineFrame getCallerFrame() {
        Resumable continuation = this.completion;
        return continuation instanceof CoroutineFrame ? (CoroutineFrame) continuation : null;
    }
}
