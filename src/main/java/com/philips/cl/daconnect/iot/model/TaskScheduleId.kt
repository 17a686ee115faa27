/*
 * Wraps a task schedule id string, which Gson's SerializedName annotation maps to the JSON key
 * "id".
 */
package com.philips.cl.daconnect.iot.model

import com.google.gson.annotations.SerializedName

@JvmInline
@OptIn(ExperimentalStdlibApi::class) @JvmExposeBoxed
value class TaskScheduleId(
    @SerializedName("id")
    val value: String
)
