/*
 * Holds a home's country, locale, name and timezone as plain strings, plus a nickname that
 * defaults to null.
 */
package com.philips.cl.daconnect.iot.model

import com.philips.cl.daconnect.extensions.toStringWithDashDelimiter
import java.time.ZoneId
import java.util.Locale

data class HomeInfo @Deprecated(
    "This constructor will be replaced by typed values that are coherent with other models",
    ReplaceWith("constructor(countryCode: CountryCode, locale: Locale, name: String, zoneId : ZoneId,)")
) constructor(
    val country: String,
    val locale: String,
    val name: String,
    val timezone: String,
    val nickname: String? = null,
) {
    /**
     * Converts the Locale with toStringWithDashDelimiter and the ZoneId to its id, then delegates
     * to the deprecated string constructor, so every instance stores strings.
     */
    constructor(
        country: String,
        locale: Locale,
        name: String,
        zoneId: ZoneId,
        nickname: String? = null,
    ) : this(
        country,
        locale.toStringWithDashDelimiter(),
        name,
        zoneId.id,
        nickname,
    )
}
