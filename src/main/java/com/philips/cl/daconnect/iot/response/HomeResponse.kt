/*
 * Holds one home parsed by Gson from JSON, each field read from the key in its @SerializedName,
 * with "role" turned into a RoleResponse constant.
 */
package com.philips.cl.daconnect.iot.response

import com.google.gson.annotations.SerializedName

data class HomeResponse(
    @SerializedName("country")
    val country: String,
    @SerializedName("id")
    val id: String,
    @SerializedName("locale")
    val locale: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("timezone")
    val timezone: String,
    @SerializedName("isOwner")
    val isOwner: Boolean,
    @SerializedName("role")
    val roleResponse: RoleResponse
)
