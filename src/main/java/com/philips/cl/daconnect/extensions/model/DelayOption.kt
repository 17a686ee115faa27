/*
 * Retry delays computed from the attempt number. Only ExponentialDelay is a CalculableDelayOption,
 * whose sum adds attempts 1 to n and gives Duration.ZERO for n of 0 or below.
 */
package com.philips.cl.daconnect.extensions.model

import kotlin.random.Random
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * How long to wait before a retry. [generateDelay] takes the attempt number, starting at 1.
 */
sealed interface DelayOption {
    fun generateDelay(attempt: Int): Duration
}

/**
 * A delay option whose total wait over a number of attempts can be computed in advance.
 */
sealed interface CalculableDelayOption : DelayOption {
    /** The total of the delays of attempts 1..[attempts]. */
    fun sum(attempts: Int): Duration =
        (1..attempts).fold(Duration.ZERO) { total, attempt -> total + generateDelay(attempt) }
}

/** Retries at once. */
object NoDelay : DelayOption {
    override fun generateDelay(attempt: Int): Duration = Duration.ZERO
}

/** The same [delay] before every attempt. */
data class ConstantDelay(val delay: Duration) : DelayOption {
    override fun generateDelay(attempt: Int): Duration = delay
}

/** [delay] before the first attempt, then each delay [factor] times the one before. */
data class ExponentialDelay(val delay: Duration, val factor: Double) : CalculableDelayOption {
    /**
     * Attempts below 1 count as 1. For example, 2 s with factor 3 gives 2 s, 6 s and 18 s for
     * attempts 1 to 3, so sum(3) is 26 s.
     */
    override fun generateDelay(attempt: Int): Duration =
        delay * Math.pow(factor, (attempt - 1).coerceAtLeast(0).toDouble())
}

/** A random delay in [range], counted in [unit]. */
data class RandomDelay(val range: Range, val unit: DurationUnit) : DelayOption {
    /**
     * nextLong excludes its upper bound, hence the + 1. A range of 1 to 3 in seconds gives 1, 2 or
     * 3 s, and a start above endInclusive throws IllegalArgumentException.
     */
    override fun generateDelay(attempt: Int): Duration =
        Random.nextLong(range.start, range.endInclusive + 1).toDuration(unit)
}

/** Bounds, both included. */
data class Range(val start: Long, val endInclusive: Long)
