package unnamed;

import java.util.NoSuchElementException;

public final class ExceptionThrower {
    /**
     * Always throws; the message is str followed by the string forms of both objects.
     */
    public static void throwNoSuchElement(String str, Object obj, Object obj2) {
        throw new NoSuchElementException(new StringBuilder(str).append(obj).append(obj2).toString());
    }
}
