/*
 * Exposes Duration.inWholeSeconds as a static Java method, so fractional seconds are cut off
 * toward zero.
 */
package unnamed

import kotlin.time.Duration

/**
 * Duration conversions for Java callers, which cannot reach the stdlib's Duration members.
 */
object DurationHelper {
    @JvmStatic
    @JvmName("toWholeSeconds")
    fun toWholeSeconds(duration: Duration): Long = duration.inWholeSeconds
}
