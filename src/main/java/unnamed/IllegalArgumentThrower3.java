/*
 * Helper whose method always throws IllegalArgumentException, ignoring its argument.
 */
package unnamed;

public abstract class IllegalArgumentThrower3 {
    public IllegalArgumentThrower3() {
    }

    public static void throwIllegalArgument(Object object) {
        throw new IllegalArgumentException();
    }
}
