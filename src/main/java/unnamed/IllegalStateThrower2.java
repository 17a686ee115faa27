package unnamed;

public final class IllegalStateThrower2 {
    public static void illegalState(String str, Object obj) {
        throw new IllegalStateException(new StringBuilder(str).append(obj).toString().toString());
    }
}
