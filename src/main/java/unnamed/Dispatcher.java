/*
 * Resumes coroutine continuations. A DispatchedContinuation whose dispatcher wants a dispatch is
 * handed to that dispatcher. Otherwise it is queued on the current thread's event loop when an
 * unconfined loop is already active, or run inline with the event loop's use count raised and its
 * unconfined queue drained afterwards. yieldUndispatched uses the same event-loop path for a yield
 * with a unit result. Exceptions from inline runs go to the continuation's handleException.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import java.util.concurrent.CancellationException;

public abstract class Dispatcher {
  public static final Symbol undefinedToken = new Symbol("UNDEFINED");
  public static final Symbol reusableClaimedToken = new Symbol("REUSABLE_CLAIMED");

  public static final Symbol getUndefinedToken() {
    return undefinedToken;
  }

  /**
   * Any continuation that is not a DispatchedContinuation skips all scheduling and is resumed
   * directly at the end.
   */
  public static final void resumeCancellableWith(Continuation continuation, Object result) {
    if (continuation instanceof DispatchedContinuation) {
      DispatchedContinuation dispatched = (DispatchedContinuation)continuation;
      Object state = CoroutineResults.recover(result);
      // For a dispatch, the recovered state and resume mode 1 are stored on the continuation
      // before dispatch, so the dispatcher's later run sees them.
      if (dispatched.dispatcher.isDispatchNeeded(dispatched.getContext())) {
        dispatched.result = state;
        dispatched.resumeMode = 1;
        dispatched.dispatcher.dispatch(dispatched.getContext(), dispatched);
      } else {
        Scheduler eventLoop = EventLoopHolder.INSTANCE.getEventLoop();
        if (eventLoop.isUnconfinedLoopActive()) {
          // Queue on the event loop that is already running on this thread.
          dispatched.result = state;
          dispatched.resumeMode = 1;
          eventLoop.dispatchUnconfined(dispatched);
        } else {
          // The use count is raised before running inline and lowered on both the normal path and
          // the path where handleException rethrows. This keeps the increments and decrements
          // balanced.
          eventLoop.incrementUseCount(true);

          try {
            Job job = (Job)dispatched.getContext().get(Job.Key);
            // If the context's job is no longer active, the continuation is cancelled with its
            // state and then resumed with a failure carrying the job's cancellation cause, instead
            // of the original result.
            if (job != null && !job.isActive()) {
              CancellationException cause = job.getCancellationException();
              dispatched.cancelWithState(state, cause);
              dispatched.resumeWith(Result3.of(ResultKt.createFailure(cause)));
            } else {
              Continuation delegate = dispatched.continuation;
              Object oldValue = dispatched.countOrElement;
              CoroutineContext context = delegate.getContext();
              // The delegate's thread context is switched in for the resume. It is restored in the
              // finally block unless an undispatched completion exists and is not transparent.
              Object oldState = ThreadContextKt.updateThreadContext(context, oldValue);
              UndispatchedCoroutine undispatchedCompletion;
              if (oldState != ThreadContextKt.NO_THREAD_ELEMENTS) {
                undispatchedCompletion = UndispatchedKt.updateUndispatchedCompletion(delegate, context, oldState);
              } else {
                undispatchedCompletion = null;
              }

              try {
                dispatched.continuation.resumeWith(result);
              } finally {
                if (undispatchedCompletion == null || undispatchedCompletion.isTransparentCompletion()) {
                  ThreadContextKt.restoreThreadContext(context, oldState);
                }
              }
            }

            // Drains unconfined events queued while the resume ran, before the use count is
            // lowered.
            while(eventLoop.processUnconfinedEvent()) {
              ;
            }
          } catch (Throwable e) {
            try {
              dispatched.handleException(e);
            } catch (Throwable e1) {
              eventLoop.decrementUseCount(true);
              throw e1;
            }
          }

          eventLoop.decrementUseCount(true);
        }
      }
      return;
    }
    continuation.resumeWith(result);
  }


  /**
   * Returns false at once when the unconfined queue is empty. It returns true only when the
   * continuation is queued on an already active unconfined loop.
   */
  public static final boolean yieldUndispatched(DispatchedContinuation continuation) {
	UnitValue result = UnitValue.INSTANCE;
    
    Scheduler eventLoop = EventLoopHolder.INSTANCE.getEventLoop();
    boolean dispatched = false;
    if (eventLoop.isUnconfinedQueueEmpty()) {
      return false;
    }
    if (eventLoop.isUnconfinedLoopActive()) {
      continuation.result = result;
      continuation.resumeMode = 1;
      eventLoop.dispatchUnconfined(continuation);
      dispatched = true;
    } else {
      // Runs the continuation inline; this path reports false.
      eventLoop.incrementUseCount(true);

      try {
        continuation.run();

        while(eventLoop.processUnconfinedEvent()) {
          ;
        }
      } catch (Throwable e) {
        try {
          continuation.handleException(e);
        } catch (Throwable e1) {
          eventLoop.decrementUseCount(true);
          throw e1;
        }
      }

      eventLoop.decrementUseCount(true);
    }

    return dispatched;
  }
}
