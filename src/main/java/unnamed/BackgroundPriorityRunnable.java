/*
 * Wraps a Runnable so that the running thread's priority is first set to 0, the Android default,
 * and then the task runs. The priority argument is not stored.
 */
package unnamed;

/**
 * 设置Runnable线程优先级的包装Runnable
 */
public final class BackgroundPriorityRunnable implements Runnable {
    public final Runnable task;

    /**
     * @param runnable 需要执行的Runnable,BackgroundPriorityRunnable将在这个Runnable线程前设置线程优先级,并真正的执行这个Runnable
     * @param priority 未使用
     */
    public BackgroundPriorityRunnable(Runnable runnable, int priority) {
        this.task = runnable;
    }

    @Override
    public final void run() {
        android.os.Process.setThreadPriority(0);
        this.task.run();
    }
}
