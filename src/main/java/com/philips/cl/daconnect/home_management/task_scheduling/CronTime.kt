/*
 * Builds cron-style schedule strings and wraps each result in an inline String value class.
 * RecurringBuilder keeps six space-separated fields: minute, hour, day of month, month, day of
 * week and year. Each field starts as "*". Each setter overwrites one field and returns the
 * builder so calls can be chained, and build joins the fields. The constructor is internal, so
 * code outside the module cannot call it directly.
 */
package com.philips.cl.daconnect.home_management.task_scheduling

import com.philips.cl.daconnect.extensions.addPrefix
import com.philips.cl.daconnect.home_management.task_scheduling.models.DayOfTheWeek

import java.time.Month

import kotlin.jvm.JvmInline

@JvmInline
value class CronTime internal constructor(val value: String) {

    class RecurringBuilder {
        private val cronTimeParts = Array<String>(CRON_TIME_PARTS_SIZE) { "*" }

        // Recurring values use the cron step syntax, e.g. "*/5".
        private fun createCronTimePart(value: Int, isRecurringValue: Boolean): String {
            if (isRecurringValue) {
                return value.toString().addPrefix("*/")
            }

            return value.toString()
        }

        /**
         * Throws while every field is still "*". This includes the case where the only call was
         * dayOfTheWeeks with an empty list, because that call writes the wildcard back.
         */
        @Throws(IllegalArgumentException::class)
        fun build() = if (cronTimeParts.none { it != "*" }) {
            throw IllegalArgumentException("No values were configured.")
        } else {
            CronTime(cronTimeParts.joinToString(" "))
        }

        fun dayOfMonth(dayOfMonth: Int, recurring: Boolean = false): RecurringBuilder {
            cronTimeParts[INDEX_DAY_OF_MONTH] = createCronTimePart(dayOfMonth, recurring)
            return this
        }

        fun dayOfTheWeeks(days: List<DayOfTheWeek>): RecurringBuilder {
            cronTimeParts[INDEX_DAYS_OF_WEEK] = if (days.isEmpty()) {
                "*"
            } else {
                // Repeated days are kept once, in the order they first appear, and the remaining
                // values are joined with commas and no spaces.
                days.map { it.value }.distinct().joinToString(",")
            }

            return this
        }

        /**
         * Numbers are not range-checked, so hour(30) is stored as "30" without complaint.
         */
        fun hour(hour: Int, recurring: Boolean = false): RecurringBuilder {
            cronTimeParts[INDEX_HOUR] = createCronTimePart(hour, recurring)
            return this
        }

        fun minute(minute: Int, recurring: Boolean = false): RecurringBuilder {
            cronTimeParts[INDEX_MINUTE] = createCronTimePart(minute, recurring)
            return this
        }

        fun month(month: Month, recurring: Boolean = false): RecurringBuilder {
            cronTimeParts[INDEX_MONTH] = createCronTimePart(month.value, recurring)
            return this
        }
    }

    // Only the day-of-week part starts as a wildcard; the other parts are unset.
    class WildcardParts {
        val parts: Array<String?> = Array(CRON_TIME_PARTS_SIZE) { null }

        init {
            parts[INDEX_DAYS_OF_WEEK] = "*"
        }
    }

    companion object {
        private const val CRON_TIME_PARTS_SIZE = 6
        private const val INDEX_MINUTE = 0
        private const val INDEX_HOUR = 1
        private const val INDEX_DAY_OF_MONTH = 2
        private const val INDEX_MONTH = 3
        private const val INDEX_DAYS_OF_WEEK = 4
        private const val INDEX_YEAR = 5
    }
}
