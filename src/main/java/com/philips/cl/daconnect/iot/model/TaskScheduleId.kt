package com.philips.cl.daconnect.iot.model

import com.google.gson.annotations.SerializedName

/**
 * Gson reads and writes the wrapped string under the JSON key "id".
 */
@JvmInline
value class TaskScheduleId(
    @SerializedName("id")
    val value: String
)
