/*
 * Always throws IllegalArgumentException with prefix, number and suffix joined: ("size ", 3, "!")
 * gives "size 3!".
 */
package unnamed;

public final class IllegalArgumentThrower {

    public static void throwIllegalArgument(String prefix, int number, Object suffix) {
        final String message = prefix + number + suffix;
        throw new IllegalArgumentException(message);
    }
}
