package com.philips.cl.daconnect.core.member

/**
 * Implemented by the member id value classes, UserId here and HomeMemberId in iot.model.
 */
interface MemberId {
    val value: String
}
