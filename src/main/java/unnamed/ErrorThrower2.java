/*
 * Throws a RuntimeException with message, arg1 and arg2 joined in order, keeping cause.
 */
package unnamed;

public final class ErrorThrower2 {

    public static void throwWithCause(String message, Object arg1, Object arg2, Throwable cause) {

        throw new RuntimeException(new StringBuilder(message).append(arg1).append(arg2).toString(),cause);
    }
}
