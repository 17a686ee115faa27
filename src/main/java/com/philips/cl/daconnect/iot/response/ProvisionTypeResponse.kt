/*
 * Lists the provisioning types that Gson reads from their matching upper-case JSON strings.
 */
package com.philips.cl.daconnect.iot.response

import com.google.gson.annotations.SerializedName

enum class ProvisionTypeResponse {
    @SerializedName("TRUSTED_USER")
    TRUSTED_USER,

    @SerializedName("CLAIM")
    CLAIM
}
