/*
 * Builds the TaskState objects the queue runs. Each reactive source is turned into a Kotlin Flow,
 * then wrapped in a FlowTaskState that holds a new CancellableJobState, the flow, the factory's
 * shared coroutine scope and the retry policy, and that is wrapped again in the TaskState type
 * matching the source. TaskSource and its three subclasses tag which kind of source was passed,
 * with equality, hashing and printing delegated to the wrapped object.
 */
package com.philips.cl.daconnect.device_control.queue;

import kotlin.jvm.internal.Intrinsics;

import com.philips.cl.daconnect.CancellableJobState;
import com.philips.cl.daconnect.CompletableEmitContinuation;
import com.philips.cl.daconnect.CompletableTaskState;
import com.philips.cl.daconnect.ObservableTaskState;
import com.philips.cl.daconnect.SingleEmitContinuation;
import com.philips.cl.daconnect.SingleTaskState;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.JobKt;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.rx3.RxConvertKt;

import unnamed.UnreachableHandler;

public final class TaskStateFactory {
	/**
	 * Scope on the default dispatcher with its own Job, shared by every task this factory creates.
	 */
	public final CoroutineScope scope;

	public TaskStateFactory() {
		CoroutineScope coroutineScope = CoroutineScopeKt.CoroutineScope(Dispatchers.getDefault().plus(JobKt.Job(null)));
		this.scope = coroutineScope;
	}

	public final <T, R> TaskState<T, R> createTaskState(TaskSource taskSource, TaskState.RetryPolicy policy) {
		// Single and Completable sources become flows through the flow builder with an emitting
		// body; an Observable is converted by asFlow from kotlinx-coroutines-rx3.
		if (taskSource instanceof TaskSource.SingleSource) {
			CancellableJobState jobState = new CancellableJobState();
			Single single = ((TaskSource.SingleSource) taskSource).single;
			Flow flow = FlowKt.flow(new SingleEmitContinuation(single));
			FlowTaskState state = new FlowTaskState<>(jobState, flow, this.scope, policy);
			return new SingleTaskState<>(state);
		}
		if (taskSource instanceof TaskSource.CompletableSource) {
			CancellableJobState jobState = new CancellableJobState();
			Completable completable = ((TaskSource.CompletableSource) taskSource).completable;
			Flow flow = FlowKt.flow(new CompletableEmitContinuation(completable));
			FlowTaskState state = new FlowTaskState<>(jobState, flow, this.scope, policy);
			return (TaskState<T, R>) new CompletableTaskState(state);
		}
		if (taskSource instanceof TaskSource.ObservableSource) {
			CancellableJobState jobState = new CancellableJobState();
			Flow flow = RxConvertKt.asFlow(((TaskSource.ObservableSource) taskSource).observable);
			FlowTaskState state = new FlowTaskState<>(jobState, flow, this.scope, policy);
			return new ObservableTaskState<>(state);
		}
		// A TaskSource outside the three subclasses reaches this point, which returns null after
		// calling the handler.
		UnreachableHandler.unreachable();
		return null;
	}

	/**
	 * Abstract wrapper whose subclass tells createTaskState which conversion to use; the checks
	 * run in the order Single, Completable, Observable.
	 */
	public abstract static class TaskSource {
		public static final class CompletableSource extends TaskSource {
			public final Completable completable;

			public CompletableSource(Completable completable) {
				this.completable = completable;
			}

			@Override
			public final boolean equals(Object other) {
				if (this == other) {
					return true;
				}
				if (!(other instanceof TaskSource.CompletableSource)) {
					return false;
				}
				TaskSource.CompletableSource otherSource = (TaskSource.CompletableSource) other;
				// Intrinsics.areEqual is a null-safe equals, so two sources are equal exactly when
				// their wrapped Completables are equal.
				if (!Intrinsics.areEqual(this.completable, otherSource.completable)) {
					return false;
				}
				return true;
			}

			@Override
			public final int hashCode() {
				// hashCode calls the wrapped object directly, so unlike equals it needs a non-null
				// source.
				return this.completable.hashCode();
			}

			@Override
			public final String toString() {
				return "CompletableType(completable=" + this.completable + ")";
			}
		}

		public static final class ObservableSource<T> extends TaskSource {
			public final Observable<T> observable;

			public ObservableSource(Observable<T> observable) {
				this.observable = observable;
			}

			@Override
			public final boolean equals(Object other) {
				if (this == other) {
					return true;
				}
				if (!(other instanceof TaskSource.ObservableSource)) {
					return false;
				}
				TaskSource.ObservableSource otherSource = (TaskSource.ObservableSource) other;
				// Equal exactly when the wrapped Observables are equal, as for CompletableSource.
				if (!Intrinsics.areEqual(this.observable, otherSource.observable)) {
					return false;
				}
				return true;
			}

			@Override
			public final int hashCode() {
				// Needs a non-null observable, as in the other subclasses.
				return this.observable.hashCode();
			}

			@Override
			public final String toString() {
				return "ObservableType(observable=" + this.observable + ")";
			}
		}

		public static final class SingleSource<T> extends TaskSource {
			public final Single<T> single;

			public SingleSource(Single<T> single) {
				this.single = single;
			}

			@Override
			public final boolean equals(Object other) {
				if (this == other) {
					return true;
				}
				if (!(other instanceof TaskSource.SingleSource)) {
					return false;
				}
				TaskSource.SingleSource otherSource = (TaskSource.SingleSource) other;
				// Equal exactly when the wrapped Singles are equal.
				if (!Intrinsics.areEqual(this.single, otherSource.single)) {
					return false;
				}
				return true;
			}

			@Override
			public final int hashCode() {
				// Needs a non-null single.
				return this.single.hashCode();
			}

			@Override
			public final String toString() {
				return "SingleType(single=" + this.single + ")";
			}
		}
	}
}
