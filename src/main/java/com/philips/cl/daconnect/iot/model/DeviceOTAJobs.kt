/*
 * Groups OTAJob entries with their DeviceId, and the constructor is exposed boxed to Java callers.
 */
package com.philips.cl.daconnect.iot.model

import com.philips.cl.daconnect.core.device.DeviceId

data class DeviceOTAJobs @OptIn(ExperimentalStdlibApi::class) @JvmExposeBoxed constructor(val jobs: List<OTAJob>, val deviceId: DeviceId)
