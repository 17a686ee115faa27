/*
 * Port access direction, which Gson writes as lowercase read or write.
 */
package com.philips.cl.daconnect.device_control.model.remote.port

import com.google.gson.annotations.SerializedName

enum class Direction {

    @SerializedName("read")
    READ,

    @SerializedName("write")
    WRITE

}
