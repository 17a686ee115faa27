package unnamed;

public final class ExceptionThrower2 {
    public static void throwRuntimeWithMessage(String str, Object obj, Throwable th) {
        throw new RuntimeException(str + obj, th);
    }
}
