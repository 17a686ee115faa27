/*
 * Gson fills this immutable holder from the JSON object's "signature" field.
 */
package com.philips.cl.daconnect.authentication.internal

import com.google.gson.annotations.SerializedName

internal data class SignatureResponse(
    @SerializedName("signature")
    val signature: String
)
