/*
 * Appends value as text, with null written as "null", and hands the line to ErrorLogger.
 */
package unnamed

/**
 * Logs an error message followed by the value it is about.
 */
object ValueLogger {
    fun logError(message: String, value: Any?) {
        ErrorLogger.logError(message + value)
    }
}
