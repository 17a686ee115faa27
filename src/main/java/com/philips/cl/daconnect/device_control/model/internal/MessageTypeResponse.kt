/*
 * Lets Gson turn the lowercase type names command, response, event and error in a device message
 * into these constants; the annotations, not the constant names, set the strings that are read.
 */
package com.philips.cl.daconnect.device_control.model.internal

import com.google.gson.annotations.SerializedName

/**
 * The "type" of a message the device sends back, read by Gson under the same names as the
 * [com.philips.cl.daconnect.device_control.model.remote.port.MessageType] the requests carry.
 */
enum class MessageTypeResponse {
    @SerializedName("command")
    COMMAND,

    @SerializedName("response")
    RESPONSE,

    @SerializedName("event")
    EVENT,

    @SerializedName("error")
    ERROR
}
