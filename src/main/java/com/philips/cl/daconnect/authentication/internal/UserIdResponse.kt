/*
 * Gson fills this immutable holder from the JSON object's "userId" field.
 */
package com.philips.cl.daconnect.authentication.internal

import com.google.gson.annotations.SerializedName

internal data class UserIdResponse(
    @SerializedName("userId")
    val userId: String
)
