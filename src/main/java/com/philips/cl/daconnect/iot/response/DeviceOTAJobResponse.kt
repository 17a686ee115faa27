/*
 * Pairs one device id with its list of OTA jobs.
 */
package com.philips.cl.daconnect.iot.response

data class DeviceOTAJobResponse(val jobs: List<OTAJobResponse>, val deviceId: String)
