package com.philips.cl.daconnect.core.member

/**
 * Sealed, so only implementations in this module can be member ids.
 */
sealed interface MemberId {
    val value: String
}
