/*
 * Turns a plain Executor into a coroutine dispatcher that also supports delays. Blocks run on the
 * executor; if the executor rejects one, the rejection is reported for the context and the block
 * is sent to a fallback dispatcher. Delays and timeouts use the executor's own scheduling only
 * when it is a ScheduledExecutorService that accepts the task; otherwise DefaultExecutor handles
 * them. Equality and the hash code depend on the identity of the wrapped executor.
 */
package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ExecutorDispatcher extends ExecutorDispatcherBase implements Delay {
	public final Executor executor;

	public ExecutorDispatcher(Executor executor) {
		this.executor = executor;
		// With remove-on-cancel set, a cancelled delayed task leaves the scheduler's queue at once
		// instead of staying there until its delay runs out.
		if (getExecutor() instanceof ScheduledThreadPoolExecutor) {
			((ScheduledThreadPoolExecutor) getExecutor()).setRemoveOnCancelPolicy(true);
		}
	}

	@Override
	public void scheduleResumeAfterDelay(long timeMillis, CancellableContinuation continuation) {
		Executor executor = getExecutor();
		ScheduledExecutorService scheduledExecutorService = executor instanceof ScheduledExecutorService ? (ScheduledExecutorService) executor : null;
		// scheduleTask returns null on rejection, which sends the delay to DefaultExecutor, the
		// same as for an executor that cannot schedule.
		ScheduledFuture<?> scheduledFutureScheduleTask = scheduledExecutorService == null ? null : scheduleTask(scheduledExecutorService, new ConnectionTask(this, continuation), continuation.getContext(), timeMillis);
		if (scheduledFutureScheduleTask != null) {
			// Registers a handle that wraps the future, to be invoked if the continuation is
			// cancelled.
			CancellableContinuations.invokeOnCancellation(continuation, new FutureHandle(scheduledFutureScheduleTask));
		} else {
			DefaultExecutor.INSTANCE.scheduleResumeAfterDelay(timeMillis, continuation);
		}
	}

	@Override
	public void close() {
		Executor executor = getExecutor();
		// Only an ExecutorService can be shut down; any other executor is left running. shutdown
		// lets already queued tasks finish.
		ExecutorService executorService = executor instanceof ExecutorService ? (ExecutorService) executor : null;
		if (executorService == null) {
			return;
		}
		executorService.shutdown();
	}

	@Override
	public void dispatch(CoroutineContext context, Runnable block) {
		try {
			Executor executor = getExecutor();
			DispatcherHolder.read();
			executor.execute(block);
		} catch (RejectedExecutionException e) {
			DispatcherHolder.read();
			handleRejectedTask(context, e);
			// After the rejection is reported, the block still runs: it goes to the fallback
			// dispatcher instead of being dropped.
			FallbackDispatchers.getDispatcher().dispatch(context, block);
		}
	}

	@Override
	public DisposableHandle invokeOnTimeout(long timeMillis, Runnable runnable, CoroutineContext context) {
		Executor executor = getExecutor();
		ScheduledExecutorService scheduledExecutorService = executor instanceof ScheduledExecutorService ? (ScheduledExecutorService) executor : null;
		ScheduledFuture<?> scheduledFutureScheduleTask = scheduledExecutorService == null ? null : scheduleTask(scheduledExecutorService, runnable, context, timeMillis);
		if (scheduledFutureScheduleTask != null) {
			return new FutureDisposable(scheduledFutureScheduleTask);
		}
		return DefaultExecutor.INSTANCE.invokeOnTimeout(timeMillis, runnable, context);
	}

	@Override
	public boolean equals(Object obj) {
		// Equal only when both wrap the very same executor instance, which matches hashCode's use
		// of the identity hash.
		return (obj instanceof ExecutorDispatcher) && ((ExecutorDispatcher) obj).getExecutor() == getExecutor();
	}

	@Override
	public Executor getExecutor() {
		return this.executor;
	}

	@Override
	public int hashCode() {
		return System.identityHashCode(getExecutor());
	}

	@Override
	public String toString() {
		return getExecutor().toString();
	}

	public final void handleRejectedTask(CoroutineContext context, RejectedExecutionException e) {
		Exceptions.reportRejected(context, Messages.format("The task was rejected", e));
	}

	/**
	 * Turns a rejection into a report plus null, so callers can fall back instead of throwing.
	 */
	public final ScheduledFuture<?> scheduleTask(ScheduledExecutorService scheduledExecutorService, Runnable runnable, CoroutineContext context, long timeMillis) {
		try {
			return scheduledExecutorService.schedule(runnable, timeMillis, TimeUnit.MILLISECONDS);
		} catch (RejectedExecutionException e) {
			handleRejectedTask(context, e);
			return null;
		}
	}
}
