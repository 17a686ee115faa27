package unnamed;

public final class Checks3 {
    /**
     * Throws IllegalStateException whose message is message followed by the string form of value.
     */
    public static void throwIllegalState(String message, Object value) {
        StringBuilder sb = new StringBuilder(message);
        sb.append(value);
        throw new IllegalStateException(sb.toString());
    }
}
