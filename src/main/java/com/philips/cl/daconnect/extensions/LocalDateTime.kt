package com.philips.cl.daconnect.extensions

import com.philips.cl.daconnect.Hour
import com.philips.cl.daconnect.DayOfMonth
import com.philips.cl.daconnect.Minute
import com.philips.cl.daconnect.YearValue
import com.philips.cl.daconnect.home_management.task_scheduling.CronTime
import java.time.LocalDateTime

/**
 * Converts the given local date-time into a cron time string.
 *
 * @throws IllegalArgumentException when not all parts of the cron time were set.
 */
fun LocalDateTime.toCronTime(): CronTime {
    // Index 4 is never assigned here, so it keeps whatever WildcardParts puts there.
    val parts = CronTime.WildcardParts()
    parts.parts[0] = Minute.validateMinute(minute).toString()
    parts.parts[1] = Hour.validateHour(hour).toString()
    parts.parts[2] = DayOfMonth.checkDayOfMonth(dayOfMonth).toString()
    parts.parts[3] = month.value.toString()
    // Part 4 keeps the value set by WildcardParts.
    parts.parts[5] = YearValue.constructor_impl(year % 100).toString()
    // Any part still null would otherwise be joined as the text "null".
    if (null in parts.parts) {
        throw IllegalArgumentException("Not all parts of the CronTime was set")
    }
    return CronTime(parts.parts.joinToString(" "))
}
