/*
 * Job whose result is set from outside: onSuccess completes it with a value, onFailure completes
 * it with a wrapped error, and awaitResult suspends the caller until completion. The constructor
 * links it to the given parent job.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public final class CompletableDeferredImpl extends JobBase implements ResultListener {

    public CompletableDeferredImpl(ParentJob parent) {
        super(true);
        initParentJob(parent);
    }

    @Override
    public boolean onSuccess(Object obj) {
        // Returns what makeCompleting reports, so the caller learns whether this completion
        // attempt took effect.
        return makeCompleting(obj);
    }

    @Override
    public boolean onFailure(Throwable th) {
        // The failure is wrapped so that waiters see an exceptional completion
        return makeCompleting(new CompletedWithError(th, false, 2, null));
    }

    @Override
    public Object awaitResult(Continuation continuation) {
        Object result = awaitInternal(continuation);
        CoroutineSuspended.probe();
        return result;
    }

    @Override
    public boolean isInternalCancellable() {
        return true;
    }

    @Override
    public Object getState() {
        // Reports the completed result rather than an internal job state.
        return getCompletedResult();
    }
}
