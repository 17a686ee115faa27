/*
 * Throws a GeneralSecurityException from methods that declare no checked exceptions, by casting it
 * through a generic type parameter so the compiler treats it as unchecked.
 */
package unnamed;

import java.security.GeneralSecurityException;

public final class CryptoErrors {
    public static void fail(final String message) {
        CryptoErrors.<RuntimeException>sneakyThrow(new GeneralSecurityException(message));
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings({ "unchecked", "TypeParameterUnusedInFormals" })
    private static <T extends Throwable> T sneakyThrow(Throwable e) throws T { throw (T) e; }
}
