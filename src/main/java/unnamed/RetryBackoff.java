/*
 * Tracks request failures and decides when the next attempt is allowed. Statuses 2xx, 401 and 404
 * count as success and clear the failure count. Any other status raises the count and sets the
 * next allowed time from nextDelay. Status 429 and 5xx statuses get a delay of 2 raised to the
 * failure count plus a random amount from the clock, capped at 30 minutes; every other failure
 * waits one day.
 */
package unnamed;

import java.util.concurrent.TimeUnit;

public class RetryBackoff {
  public static final long DEFAULT_DELAY_MILLIS = TimeUnit.DAYS.toMillis(1);
  public static final long MAX_DELAY_MILLIS = TimeUnit.MINUTES.toMillis(30);

  public final Clock clock = Clock.getInstance();

  public int failureCount = 0;
  public long nextAllowedTime = 0;

  public static boolean isSuccessStatus(int statusCode) {
    return (statusCode >= 200 && statusCode < 300) || statusCode == 401 || statusCode == 404;
  }

  public static boolean isRetryableStatus(int statusCode) {
    return statusCode == 429 || (statusCode >= 500 && statusCode < 600);
  }

  public synchronized boolean canRetry() {
    // With no failures recorded, a retry is allowed at once, regardless of the stored time.
    return failureCount == 0 || clock.currentTimeMillis() > nextAllowedTime;
  }

  public synchronized void recordStatus(int statusCode) {
    if (isSuccessStatus(statusCode)) {
      reset();
    } else {
      failureCount += 1;
      long delay = nextDelay(statusCode);
      nextAllowedTime = clock.currentTimeMillis() + delay;
    }
  }

  public final synchronized void reset() {
    failureCount = 0;
  }

  public final synchronized long nextDelay(int statusCode) {
    if (!isRetryableStatus(statusCode)) {
      return DEFAULT_DELAY_MILLIS;
    }

    double backoffMultiplier = Math.pow(2.0, failureCount);
    return (long) Math.min(backoffMultiplier + clock.randomDelay(), MAX_DELAY_MILLIS);
  }
}
