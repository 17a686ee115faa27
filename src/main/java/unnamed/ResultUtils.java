/*
 * Wraps a status in an ImmediatePendingResult bound to the given client after a not-null check on
 * the status. The status is passed to the result's e method before the result is returned.
 */
package unnamed;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

public abstract class ResultUtils {
    public static AsyncResult createImmediateResult(Status status, com.google.android.gms.common.api.c client) {
        Checks.checkNotNull(status, "Result must not be null");
        BasePendingResult immediatePendingResult = new ImmediatePendingResult(client);
        immediatePendingResult.e(status);
        return immediatePendingResult;
    }
}
