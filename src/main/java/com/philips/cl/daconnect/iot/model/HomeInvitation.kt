/*
 * Invitation to a home with a typed id and code; nickname and expiry may be null.
 */
package com.philips.cl.daconnect.iot.model

data class HomeInvitation @OptIn(ExperimentalStdlibApi::class) @JvmExposeBoxed constructor(
    val id: HomeInvitationId,
    val code: String,
    val homeId: HomeId,
    val nickname: String?,
    val expiresAt: Long?
)
