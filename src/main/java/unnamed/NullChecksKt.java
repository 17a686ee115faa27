/*
 * Static helpers that take a Continuation and check nothing: one returns its argument, two do
 * nothing.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public abstract class NullChecksKt {
    public static final Continuation requireNotNull(Continuation arg) {
        return arg;
    }

    public static final void checkNotNull(Continuation arg) {
    }

    public static final void validateNotNull(Continuation arg) {
    }
}
