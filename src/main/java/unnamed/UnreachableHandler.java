/*
 * Static-only helper whose two methods both throw Kotlin's NoWhenBranchMatchedException; handle
 * simply calls unreachable, and neither ever returns normally.
 */
package unnamed;

import kotlin.NoWhenBranchMatchedException;

/**
 * Reached only when a `when` over a closed set of values found no branch: it throws.
 */
public final class UnreachableHandler {
    private UnreachableHandler() {
    }

    public static void unreachable() {
        throw new NoWhenBranchMatchedException();
    }

    public static void handle() {
        unreachable();
    }
}
