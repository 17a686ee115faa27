/*
 * Converts a Google Play services Status into an Exception by delegating to
 * ExceptionFactory.fromStatus.
 */
package unnamed;

import com.google.android.gms.common.api.Status;

public class StatusExceptionConverter implements ExceptionConverter {
  @Override
  public final Exception toException(Status status) {
    return ExceptionFactory.fromStatus(status);
  }

}
