/*
 * Coroutine body run for each trigger event from the task queue's channel; it ignores the event
 * value and runs one synchronous dequeue pass on the queue it was built with.
 */
package com.philips.cl.daconnect.device_control.queue;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class DequeueTriggerContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
	public final TaskQueueImpl queue;

	public DequeueTriggerContinuation(TaskQueueImpl queue, Continuation continuation) {
		super(2, continuation);
		this.queue = queue;
	}

	@Override
	public final Continuation create(Object value, Continuation continuation) {
		return new DequeueTriggerContinuation(this.queue, continuation);
	}

	@Override
	public final Object invoke(Object value, Object continuation) {
		// Each call builds a fresh instance bound to the caller's continuation and runs it at
		// once, so no state carries over between events.
		return new DequeueTriggerContinuation(this.queue, (Continuation) continuation).invokeSuspend(Unit.INSTANCE);
	}

	@Override
	public final Object invokeSuspend(Object result) {
		IntrinsicsKt.getCOROUTINE_SUSPENDED();
		// Rethrows if the resumed result holds a failure; the pass itself does not suspend, so
		// Unit is returned directly.
		ResultKt.throwOnFailure(result);
		this.queue.dequeueAndExecute();
		return Unit.INSTANCE;
	}
}
