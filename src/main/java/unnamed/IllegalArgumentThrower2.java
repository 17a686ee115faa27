/*
 * Always throws IllegalArgumentException whose message is prefix, first and second concatenated.
 */
package unnamed;

public final class IllegalArgumentThrower2 {
    public static void throwIllegalArgument(String prefix, Object first, Object second) {
        throw new IllegalArgumentException(new StringBuilder(prefix).append(first).append(second).toString());
    }
}
