/*
 * Gson fills each field from the JSON key in its @SerializedName; "role" becomes a RoleResponse
 * constant, and "me" is a plain flag.
 */
package com.philips.cl.daconnect.iot.response

import com.google.gson.annotations.SerializedName

data class HomeMemberResponse(
    @SerializedName("id")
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
