/*
 * Failure record whose cause defaults to a CancellationException naming the continuation, plus a
 * one-shot resumed flag flipped atomically through a static field updater.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

/**
 * Exceptional completion of a cancelled continuation that can be resumed only once.
 */
public final class ResumeGuard extends ExceptionalFailure {
    public static final AtomicIntegerFieldUpdater resumedUpdater = AtomicIntegerFieldUpdater.newUpdater(ResumeGuard.class,
            "_resumed$volatile");
    private volatile int _resumed$volatile = 0;

    public ResumeGuard(Continuation continuation, Throwable cause, boolean invokeImmediately) {
        super(cause == null ? new CancellationException("Continuation " + continuation + " was cancelled normally") : cause,
                invokeImmediately);
    }

    public static final AtomicIntegerFieldUpdater getResumedUpdater() {
        return resumedUpdater;
    }

    /**
     * Compare-and-set from 0 to 1: the first caller gets true, and every later or concurrent
     * caller gets false.
     */
    public final boolean tryResume() {
        return getResumedUpdater().compareAndSet(this, 0, 1);
    }
}
