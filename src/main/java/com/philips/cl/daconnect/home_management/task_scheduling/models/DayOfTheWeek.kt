/*
 * Numbers the weekdays for a cron day-of-week field, Sunday 1 to Saturday 7; value, not the
 * zero-based ordinal, is the number to write.
 */
package com.philips.cl.daconnect.home_management.task_scheduling.models

/**
 * A day in the day-of-week part of a [com.philips.cl.daconnect.home_management.task_scheduling.CronTime]:
 * the six-part cron form (minute hour day-of-month month day-of-week year) counts 1 for Sunday to 7
 * for Saturday.
 */
enum class DayOfTheWeek(val value: Int) {
    SUNDAY(1),
    MONDAY(2),
    TUESDAY(3),
    WEDNESDAY(4),
    THURSDAY(5),
    FRIDAY(6),
    SATURDAY(7)
}
