/*
 * An OTA job's id, queue and update times as raw strings, and execution number.
 */
package com.philips.cl.daconnect.iot.model

data class OTAJob(
    val jobId: String,
    val queuedAt: String,
    val lastUpdatedAt: String,
    val executionNumber: Int
)
