package com.philips.cl.daconnect.device_control.queue;

import unnamed.BiAction;
import unnamed.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import unnamed.ResultKt;
import unnamed.SuspendLambda;
import unnamed.UnitValue;

/**
 * Coroutine body run for each trigger event; each run performs one dequeue pass.
 */
public final class DequeueTriggerContinuation extends SuspendLambda implements BiAction {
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
		return new DequeueTriggerContinuation(this.queue, (Continuation) continuation).invokeSuspend(UnitValue.INSTANCE);
	}

	@Override
	public final Object invokeSuspend(Object result) {
		// The returned marker is ignored because this body never suspends.
		IntrinsicsKt.getCOROUTINE_SUSPENDED();
		ResultKt.throwOnFailure(result);
		this.queue.dequeueAndExecute();
		return UnitValue.INSTANCE;
	}
}
