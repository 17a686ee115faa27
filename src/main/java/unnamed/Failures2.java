/*
 * Always throws IllegalArgumentException whose message is prefix followed by the float's text.
 */
package unnamed;

public final class Failures2 {
    public static void failWithValue(String prefix, float value) {
        String message = prefix + value;
        throw new IllegalArgumentException(message);
    }
}
