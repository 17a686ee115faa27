/*
 * Destination for timestamped, typed event messages, with flush and access to its EventLogger.
 */
package unnamed;

public interface ReportingSink {
   void flush();

   EventLogger getLogger();

   void logEvent(long timestamp, EventLog.Type type, String message);
}
