/*
 * Command kinds a response can name; Gson reads and writes each constant by its camel-case
 * serialized name.
 */
package com.philips.cl.daconnect.device_control.model.internal

import com.google.gson.annotations.SerializedName

enum class CommandNameResponse {

    @SerializedName("updatePort")
    UPDATE_PORT,

    @SerializedName("getPort")
    GET_PORT,

    @SerializedName("setPort")
    SET_PORT,

    @SerializedName("getAllPorts")
    GET_ALL_PORTS
}
