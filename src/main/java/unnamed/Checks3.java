package unnamed;

public final class Checks3 {
    /**
     * Throws IllegalStateException whose message is str followed by the string form of obj.
     */
    public static void throwIllegalState(String str, Object obj) {
        StringBuilder sb = new StringBuilder(str);
        sb.append(obj);
        throw new IllegalStateException(sb.toString());
    }
}
