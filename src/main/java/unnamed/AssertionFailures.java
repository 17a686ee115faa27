/*
 * Always throws an AssertionError whose message is message followed by value's string form.
 */
package unnamed;

public final class AssertionFailures {
    public static void fail(String message, Object value){
        throw new AssertionError(new StringBuilder(message).append(value).toString());
    }
}
