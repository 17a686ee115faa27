/*
 * Throws IllegalStateException with the prefix followed by the value's string form as its message;
 * it never returns normally.
 */
package unnamed;

public final class IllegalStateThrower {

    public static void throwIllegalState(String prefix, Object value) {
        String message = new StringBuilder(prefix).append(value).toString();
        throw new IllegalStateException(message.toString());
    }

}
