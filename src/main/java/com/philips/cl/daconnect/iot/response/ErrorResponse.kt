/*
 * Carries an error message and a numeric code, where code is -1 when a Kotlin caller leaves it
 * out.
 */
package com.philips.cl.daconnect.iot.response

import com.google.gson.annotations.SerializedName

data class ErrorResponse(
    @SerializedName("message")
    val message: String,
    @SerializedName("code")
    val code: Int = -1
)
