/*
 * Future task that carries its own ordering: urgent tasks sort before non-urgent ones, and within
 * the same urgency, earlier-created tasks come first. Each task takes a sequence number from a
 * shared counter in StorageRepository at construction. The runnable or callable it runs is the one
 * returned by TaskWrapper. Failures are logged under the task's name before being recorded on the
 * future.
 */
package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public final class PriorityTask<V> extends FutureTask<V> implements Comparable {
    public final long index;
    public final boolean urgent;
    public final String name;
    public final StorageRepository owner;

    public PriorityTask(StorageRepository owner, Runnable runnable, boolean urgent, String name) {
        super(TaskWrapper.instance().wrapRunnable(runnable), null);
        this.owner = owner;
        Preconditions2.checkNotEmpty(name);
        this.index = StorageRepository.taskIndexCounter().getAndIncrement();
        this.name = name;
        this.urgent = urgent;
        // An index of Long.MAX_VALUE is logged as an overflow, but the task is still built.
        if (this.index == Long.MAX_VALUE) {
            owner.getLog().error().log("Tasks index overflow");
        }
    }

    public final void setException(Throwable throwable) {
        owner.getLog().error().logWithValue(this.name, throwable);
        super.setException(throwable);
    }

    public PriorityTask(StorageRepository owner, Callable<V> callable, boolean urgent, String name) {
        super(TaskWrapper.instance().wrapCallable(callable));
        this.owner = owner;
        Preconditions2.checkNotEmpty(name);
        this.index = StorageRepository.taskIndexCounter().getAndIncrement();
        this.name = name;
        this.urgent = urgent;
        if (this.index == Long.MAX_VALUE) {
            owner.getLog().error().log("Tasks index overflow");
        }
    }

    public final int compareTo(Object obj) {
        PriorityTask priorityTask = (PriorityTask) obj;
        // For example, an urgent task with index 9 sorts before a non-urgent task with index 2.
        // Between two non-urgent tasks, index 2 comes before 9. Equal indexes return 0 after a
        // warning is logged.
        if (this.urgent != priorityTask.urgent) {
            return this.urgent ? -1 : 1;
        } else {
            if (this.index < priorityTask.index) {
                return -1;
            }
            if (this.index > priorityTask.index) {
                return 1;
            }
            owner.getLog().warn().logWithValue("Two tasks share the same index. index", Long.valueOf(this.index));
            return 0;
        }
    }
}
