/*
 * Describes a home invitation decoded from JSON, holding its code, target home and optional
 * nickname.
 */
package com.philips.cl.daconnect.iot.response

import com.google.gson.annotations.SerializedName

/**
 * Only nickname is nullable, and expiresAt is read as a whole number into a Long.
 */
data class HomeInvitationResponse(
    @SerializedName("id")
    val id: String,
    @SerializedName("code")
    val code: String,
    @SerializedName("homeId")
    val homeId: String,
    @SerializedName("nickname")
    val nickname: String?,
    @SerializedName("expiresAt")
    val expiresAt: Long
)
