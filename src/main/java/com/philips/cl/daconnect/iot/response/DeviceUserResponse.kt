/*
 * Describes one user of a device as decoded from JSON by Gson.
 */
package com.philips.cl.daconnect.iot.response

import com.google.gson.annotations.SerializedName

/**
 * The JSON key userId fills the property id, and me is a Boolean taken as it stands from the
 * payload.
 */
data class DeviceUserResponse(
    @SerializedName("userId")
    val id: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("nickname")
    val nickname: String,
    @SerializedName("role")
    val roleResponse: RoleResponse,
    @SerializedName("isOwner")
    val isOwner: Boolean,
    @SerializedName("me")
    val me: Boolean
)
