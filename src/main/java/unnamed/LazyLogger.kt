package unnamed

/**
 * Logs an error whose message is built only when it is logged.
 */
object LazyLogger {
    fun logError(message: () -> String) {
        ErrorLogger.logError(message())
    }
}
