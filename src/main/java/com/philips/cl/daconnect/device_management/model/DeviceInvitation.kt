/*
 * Holds an invitation to a device: its code, the target device, an optional nickname and an
 * optional expiry.
 */
package com.philips.cl.daconnect.device_management.model

import com.philips.cl.daconnect.core.device.DeviceId

data class DeviceInvitation @OptIn(ExperimentalStdlibApi::class) @JvmExposeBoxed constructor(
    @Suppress("INAPPLICABLE_JVM_NAME") @get:JvmName("getId_DL0uoYc") val id: DeviceInvitationId,
    val code: String,
    val deviceId: DeviceId,
    val nickname: String?,
    val expiresAt: Long?
)
