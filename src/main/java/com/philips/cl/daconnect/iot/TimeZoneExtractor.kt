/*
 * Rx function that maps a TimeZoneResponse to its timezone string, which may be null.
 */
package com.philips.cl.daconnect.iot

import com.philips.cl.daconnect.device_management.responses.TimeZoneResponse
import io.reactivex.rxjava3.functions.Function

object TimeZoneExtractor : Function<TimeZoneResponse, String?> {
    override fun apply(timeZoneResponse: TimeZoneResponse): String? = timeZoneResponse.timezone
}
