package unnamed;

public abstract class CoroutineDebugUtils {
    public static final String coroutineTag = "_COROUTINE";

    public static final StackTraceElement buildStackTraceElement(Throwable th, String str) {
        StackTraceElement stackTraceElement = th.getStackTrace()[0];
        return new StackTraceElement(coroutineTag + '.' + str, "_", stackTraceElement.getFileName(), stackTraceElement.getLineNumber());
    }

    public static final StackTraceElement createStackTraceElement(Throwable th, String str) {
        return buildStackTraceElement(th, str);
    }
}
