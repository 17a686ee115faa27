package unnamed;

public final class IllegalArgumentThrower {

    /**
     * Concatenates the three parts with no separators.
     */
    public static void throwIllegalArgument(String s, int i, Object o) {
        final String message = s + i + o;
        throw new IllegalArgumentException(message);
    }
}
