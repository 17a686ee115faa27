/*
 * Wraps a Throwable in an Outcome.Failure and later rethrows it unchanged, whether checked or not.
 * Any other object passes throwIfFailure silently.
 */
package unnamed;

public abstract class FailureUtils {
    public static final Object wrapFailure(Throwable exception) {
        return new Outcome.Failure(exception);
    }

    public static final void throwIfFailure(Object obj) {
        if (obj instanceof Outcome.Failure) {
            // Binding T to RuntimeException means callers need no throws clause. sneakyThrow never
            // returns.
            throw FailureUtils.<RuntimeException>sneakyThrow(((Outcome.Failure) obj).exception);
        }
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
