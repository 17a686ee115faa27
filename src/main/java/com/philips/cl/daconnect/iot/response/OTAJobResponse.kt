/*
 * Holds an OTA job record whose timestamps stay as raw, unparsed strings.
 */
package com.philips.cl.daconnect.iot.response

data class OTAJobResponse(
    val jobId: String,
    val queuedAt: String,
    val lastUpdatedAt: String,
    val executionNumber: Int
)
