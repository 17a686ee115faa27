/*
 * requirePositive reports any value below 1, such as 0, through ArgumentErrors; withName wraps a
 * dispatcher in NamedTaskDispatcher only when name is non-null, otherwise returns it unchanged.
 */
package unnamed;

public abstract class ParallelismChecks {
    public static final void requirePositive(int $this$requirePositive){
        if ($this$requirePositive < 1)
            ArgumentErrors.report("Expected positive parallelism level, but got ", $this$requirePositive);
    }
    public static final TaskDispatcher withName(TaskDispatcher $this$withName, String name){
        return name != null ? (TaskDispatcher)(new NamedTaskDispatcher($this$withName, name)) : $this$withName;
    }
}
