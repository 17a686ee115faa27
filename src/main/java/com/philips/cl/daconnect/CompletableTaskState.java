/*
 * Presents a FlowTaskState as a task whose result is an RxJava Completable. getState converts the
 * wrapped flow into an Observable and passes it to ObservableKt.complete, and execute is forwarded
 * unchanged. Every flag, the Job and cancel go to the task object held by flowState. So this
 * wrapper and the flow state read and write the same state.
 */
package com.philips.cl.daconnect;

import com.philips.cl.daconnect.device_control.queue.CancellableTaskState;
import com.philips.cl.daconnect.device_control.queue.FlowTaskState;
import com.philips.cl.daconnect.device_control.queue.TaskState;
import com.philips.cl.daconnect.extensions.ObservableKt;

import io.reactivex.rxjava3.core.Completable;

import java.util.UUID;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.Job;
import kotlinx.coroutines.rx3.RxConvertKt;

public final class CompletableTaskState implements TaskState<Unit, Completable>, CancellableTaskState {
    public final FlowTaskState flowState;
    public final String id;

    @Override
    public final Completable getState() {
        FlowTaskState state = this.flowState;
        return ObservableKt.complete(RxConvertKt.asObservable(state.getState(), EmptyCoroutineContext.INSTANCE));
    }

    @Override
    public final boolean execute() {
        return this.flowState.execute();
    }

    @Override
    public final void setCompleted(boolean completed) {
        // Writes straight into the shared task's flag, so the FlowTaskState sees the change at
        // once.
        this.flowState.task.completed.set(completed);
    }

    @Override
    public final boolean isCompleted() {
        return this.flowState.task.completed.get();
    }

    @Override
    public final boolean isCancelled() {
        return this.flowState.task.cancelled.get();
    }

    @Override
    public final void setCancelled(boolean cancelled) {
        this.flowState.task.cancelled.set(cancelled);
    }

    @Override
    public final Job getJob() {
        return this.flowState.task.job;
    }

    @Override
    public final void setJob(Job job) {
        this.flowState.task.job = job;
    }

    @Override
    public final void cancel() {
        this.flowState.task.cancel();
    }

    @Override
    public final String toString() {
        return "CompletableTaskState(id=" + this.id + ")";
    }

    public CompletableTaskState(FlowTaskState flowState) {
        // The id is a random UUID per instance and only toString uses it; equals is not
        // overridden, so two wrappers are equal only when they are the same object.
        String generatedId = UUID.randomUUID().toString();
        this.flowState = flowState;
        this.id = generatedId;
    }
}
