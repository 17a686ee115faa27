/*
 * Names two time zone formats, IANA and POSIX, as enum constants.
 */
package com.philips.cl.daconnect.core

enum class TimeZoneFormat {
    IANA,
    POSIX
}
