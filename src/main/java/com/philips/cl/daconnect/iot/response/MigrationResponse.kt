/*
 * Holds an optional message that is null by default when none is given.
 */
package com.philips.cl.daconnect.iot.response

data class MigrationResponse(
    val message: String? = null
)
