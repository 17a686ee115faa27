/*
 * Runs reactive tasks through a bounded two-stage queue: enqueue wraps an Observable, Single or
 * Completable in a TaskState, adds it to a pending queue of at most 20 and sends a trigger on a
 * channel. A coroutine collecting that channel runs dequeueAndExecute, which moves tasks into an
 * active queue of at most 2 and starts them. When a started task's job completes, onTaskCompleted
 * frees its active slot and sends another trigger, so waiting tasks start as slots open. cancelAll
 * drops the completion handlers and cancels every pending and active task.
 */
package com.philips.cl.daconnect.device_control.queue;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;

import timber.log.Timber;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.DisposableHandle;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;
import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.channels.Channel;
import kotlinx.coroutines.channels.ChannelKt;
import kotlinx.coroutines.channels.SendChannel;
import kotlinx.coroutines.flow.FlowKt;

public final class TaskQueueImpl implements DaIoTQueue {
	public final TaskQueueImpl.QueueConfig config;
	public final TaskStateFactory taskStateFactory;
	/**
	 * Tasks waiting for a slot, in arrival order; once it holds 20, new tasks are cancelled
	 * instead of queued.
	 */
	public final LinkedBlockingQueue<TaskState<?, ?>> pendingQueue;
	/**
	 * Started tasks not yet completed; with config.maxActiveTasks it caps running tasks at 2.
	 */
	public final LinkedBlockingQueue<TaskState<?, ?>> activeQueue;
	public final ArrayList<DisposableHandle> jobs;
	public final Channel<Unit> triggerChannel;

	public final void logQueueSizes() {
		Timber.Forest.d("queue: queueSize:" + this.pendingQueue.size() + ", activeQueueSize:" + this.activeQueue.size());
	}

	@Override
	public final <T> Observable<T> enqueue(Observable<T> observable, TaskState.RetryPolicy retryPolicy) {
		Timber.Forest.d("Enqueuing observable, with retry Policy: " + retryPolicy);
		TaskState taskState = this.taskStateFactory.createTaskState(new TaskStateFactory.TaskSource.ObservableSource<>(observable), retryPolicy);
		this.addToQueue(taskState);
		// The caller gets the task's state cast to the requested type at once; the task itself
		// runs only when a dequeue pass picks it.
		return (Observable<T>) taskState.getState();
	}

	@Override
	public final <T> Single<T> enqueue(Single<T> single, TaskState.RetryPolicy retryPolicy) {
		Timber.Forest.d("Enqueuing single, with retry Policy: " + retryPolicy);
		TaskState taskState = this.taskStateFactory.createTaskState(new TaskStateFactory.TaskSource.SingleSource<>(single), retryPolicy);
		this.addToQueue(taskState);
		return (Single<T>) taskState.getState();
	}

	public final void addToQueue(TaskState<?, ?> taskState) {
		Timber.Forest.d("queue: doEnQueue... " + taskState);
		this.logQueueSizes();
		// offer does not block: with 20 tasks already pending it returns false and the new task is
		// cancelled, yet its state is still returned to the caller.
		boolean success = this.pendingQueue.offer(taskState);
		if (!success) {
			taskState.cancel();
			Timber.Forest.d("queue: Queue is full unable to enqueue more...skipping");
		} else {
			Timber.Forest.d("queue: added to queue: " + taskState);
			this.logQueueSizes();
			// Several enqueues in a row can collapse into one unread trigger, which is enough
			// because one pass fills every free slot.
			if (!this.triggerChannel.offer(Unit.INSTANCE)) {
				Timber.Forest.d("fail to send dequeue trigger event over taskTriggerChannel");
			}

		}
	}

	/**
	 * Runs from the job's completion handler whether the job finished, failed or was cancelled;
	 * removing the task first is what lets the triggered pass start the next pending task.
	 */
	public static final Unit onTaskCompleted(TaskQueueImpl queue, TaskState taskState, Throwable it) {
		queue.activeQueue.remove(taskState);
		Timber.Forest.d("queue: taskState completed " + taskState);
		queue.logQueueSizes();
		SendChannel channel = queue.triggerChannel;
		if (!channel.offer(Unit.INSTANCE)) {
			Timber.Forest.d("fail to send dequeue trigger event over taskTriggerChannel");
		}

		return Unit.INSTANCE;
	}

	public TaskQueueImpl() {
		QueueConfig queueConfig = new QueueConfig(0);
		TaskStateFactory factory = new TaskStateFactory();
		CoroutineScope scope = CoroutineScopeKt.CoroutineScope(Dispatchers.getDefault().plus(JobKt.Job(null)));
		this.config = queueConfig;
		this.taskStateFactory = factory;
		this.pendingQueue = new LinkedBlockingQueue<>(20);
		this.activeQueue = new LinkedBlockingQueue<>(2);
		this.jobs = new ArrayList<>();
		// A conflated channel keeps one trigger while no pass is waiting to receive (before the
		// loop below has started, or during a pass), so that trigger runs one more pass. A
		// rendezvous channel lost it, and a device's first command could wait forever.
		this.triggerChannel = ChannelKt.Channel(Channel.CONFLATED, BufferOverflow.SUSPEND, null);
		// Every trigger event runs a dequeue pass on the scope
		FlowKt.launchIn(FlowKt.onEach(FlowKt.consumeAsFlow(this.triggerChannel), new DequeueTriggerContinuation(this, null)), scope);
	}

	public final void dequeueAndExecute() {
		Timber.Forest.d("queue: tryDequeueAndExecute started...");

		// Example: with 3 pending and none active, the loop starts two tasks (active size 0, then
		// 1, then 2) and stops with one pending; that one starts on the pass triggered when either
		// active task completes.
		while(!this.pendingQueue.isEmpty() && this.activeQueue.size() < this.config.maxActiveTasks) {
			TaskState taskState = (TaskState)this.pendingQueue.poll();
			if (taskState == null) {
				Timber.Forest.d("queue: For some reason taskState == null");
			} else {
				Timber.Forest.d("queue: taskState polled from queue: " + taskState);
				this.logQueueSizes();
				// The short-circuit order matters: a cancelled task never takes a slot, and a task
				// that took a slot but whose execute returns false is removed again by
				// discardTask.
				if (!taskState.isCancelled() && this.activeQueue.offer(taskState) && taskState.execute()) {
					this.executeTask(taskState);
				} else {
					this.discardTask(taskState);
				}
			}
		}

		this.logQueueSizes();
		Timber.Forest.d("queue: tryDeQueueing ended...");
	}

	public final void executeTask(TaskState<?, ?> taskState) {
		Timber.Forest.d("queue: taskState executed: " + taskState);
		this.logQueueSizes();
		// Only a task with a job gets a completion handler, and that handler is what frees its
		// active slot and triggers the next pass.
		Job job = taskState.getJob();
		if (job != null) {
			DisposableHandle handle = job.invokeOnCompletion(cause -> onTaskCompleted(this, taskState, cause));
			if (handle != null) {
				this.jobs.add(handle);
			}

		}
	}

	public final void discardTask(TaskState<?, ?> taskState) {
		Timber.Forest.d("queue: Unable to execute task: " + taskState);
		this.logQueueSizes();
		this.activeQueue.remove(taskState);
		taskState.cancel();
	}

	@Override
	public final void cancelAll() {
		// Handles are disposed first so their handlers are unregistered and completions caused by
		// the cancels below do not run onTaskCompleted and start more passes; taking from the end
		// avoids shifting the list.
		while(!this.jobs.isEmpty()) {
			DisposableHandle handle = this.jobs.remove(CollectionsKt.getLastIndex(this.jobs));
			handle.dispose();
		}

		while(!this.pendingQueue.isEmpty()) {
			TaskState task = (TaskState)this.pendingQueue.poll();
			task.cancel();
		}

		while(!this.activeQueue.isEmpty()) {
			TaskState task = (TaskState)this.activeQueue.poll();
			task.cancel();
		}

	}

	@Override
	public final Completable enqueue(Completable completable, TaskState.RetryPolicy retryPolicy) {
		Timber.Forest.d("Enqueuing completable : " + completable + ", with retry Policy: " + retryPolicy);
		TaskState taskState = this.taskStateFactory.createTaskState(new TaskStateFactory.TaskSource.CompletableSource(completable), retryPolicy);
		this.addToQueue(taskState);
		return (Completable)taskState.getState();
	}

	public static final class QueueConfig {
		public final int maxQueueSize;
		public final int maxActiveTasks;

		public QueueConfig() {
			this(0);
		}

		// The argument is not used; the limits are always the defaults
		public QueueConfig(int ignored) {
			this.maxQueueSize = 20;
			this.maxActiveTasks = 2;
		}

		@Override
		public final boolean equals(Object other) {
			if (this == other) {
				return true;
			}
			if (!(other instanceof QueueConfig)) {
				return false;
			}
			QueueConfig otherConfig = (QueueConfig) other;
			if (this.maxQueueSize != otherConfig.maxQueueSize) {
				return false;
			}
			return this.maxActiveTasks == otherConfig.maxActiveTasks;
		}

		@Override
		public final int hashCode() {
			// With the fixed limits every config hashes to 20 * 31 + 2 = 622 and any two configs
			// are equal.
			int result = Integer.hashCode(this.maxQueueSize) * 31;
			return Integer.hashCode(this.maxActiveTasks) + result;
		}

		@Override
		public final String toString() {
			return "Config(maxQueueSize=" + this.maxQueueSize + ", maxActiveTasks=" + this.maxActiveTasks + ")";
		}
	}
}
