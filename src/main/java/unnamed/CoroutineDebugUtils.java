/*
 * Builds a synthetic stack frame whose class name is the coroutine tag joined to the given name,
 * copying file and line from the throwable's top frame.
 */
package unnamed;

public abstract class CoroutineDebugUtils {
    public static final String coroutineTag = "_COROUTINE";

    public static final StackTraceElement buildStackTraceElement(Throwable throwable, String name) {
        StackTraceElement stackTraceElement = throwable.getStackTrace()[0];
        return new StackTraceElement(coroutineTag + '.' + name, "_", stackTraceElement.getFileName(), stackTraceElement.getLineNumber());
    }

    public static final StackTraceElement createStackTraceElement(Throwable throwable, String name) {
        return buildStackTraceElement(throwable, name);
    }
}
