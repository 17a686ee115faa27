/*
 * Maps the JSON role strings "OWNER" and "USER" onto enum constants.
 */
package com.philips.cl.daconnect.iot.response

import com.google.gson.annotations.SerializedName

enum class RoleResponse {
    @SerializedName("OWNER")
    OWNER,

    @SerializedName("USER")
    USER
}
