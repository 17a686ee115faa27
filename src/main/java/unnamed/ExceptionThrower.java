package unnamed;

import java.util.NoSuchElementException;

public final class ExceptionThrower {
    /**
     * Always throws; the message is message followed by the string forms of both objects.
     */
    public static void throwNoSuchElement(String message, Object first, Object second) {
        throw new NoSuchElementException(new StringBuilder(message).append(first).append(second).toString());
    }
}
