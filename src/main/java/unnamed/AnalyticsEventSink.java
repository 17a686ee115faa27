/*
 * Receives one analytics event: category, name, Bundle parameters and duration.
 */
package unnamed;

import android.os.Bundle;

public interface AnalyticsEventSink {
  void logEvent(String category, String event, Bundle params, long duration);
}
