package com.philips.cl.daconnect.core.member

/**
 * Sealed, so only implementations in this module can be member ids.
 */
interface MemberId {
    val value: String
}
