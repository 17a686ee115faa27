/*
 * Never returns: it always throws an AssertionError whose message is "Thread " followed by the
 * three arguments joined without separators.
 */
package unnamed;

public final class ThreadFailures {
    public static void failWithThread(Object currentThread, Object expectedThread, Object value) {
        String message = "Thread " + currentThread + expectedThread + value;
        throw new AssertionError(message);
    }
}
