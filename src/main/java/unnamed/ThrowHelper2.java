package unnamed;

public final class ThrowHelper2 {
    public static void throwRuntime(String str, Object obj, Throwable th) {
        throw new RuntimeException(str + obj, th);
    }
}
