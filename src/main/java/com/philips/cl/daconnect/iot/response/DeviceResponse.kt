/*
 * Describes one device decoded from JSON by Gson, with the role object decoding into the nested
 * RoleResponse type.
 */
package com.philips.cl.daconnect.iot.response

import com.google.gson.annotations.SerializedName

/**
 * Only homeId, localCredentials and friendlyName are declared nullable, so callers must handle
 * their absence; the other properties use non-null types.
 */
data class DeviceResponse(
    @SerializedName("id")
    val id: String,
    @SerializedName("homeId")
    val homeId: String?,
    @SerializedName("localCredentials")
    val localCredentials: String?,
    @SerializedName("macAddress")
    val macAddress: String,
    @SerializedName("thingName")
    val thingName: String,
    @SerializedName("ctn")
    val ctn: String,
    @SerializedName("friendlyName")
    val friendlyName: String?,
    @SerializedName("isOwner")
    val isOwner: Boolean,
    @SerializedName("role")
    val roleResponse: RoleResponse
)
