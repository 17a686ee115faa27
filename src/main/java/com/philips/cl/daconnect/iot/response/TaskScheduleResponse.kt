/*
 * Gson target for one scheduled task: its configuration, its id, friendly name and start time as
 * text, an optional port name, and a free-form command map.
 */
package com.philips.cl.daconnect.iot.response

import com.google.gson.annotations.SerializedName

data class TaskScheduleResponse(
    @SerializedName("configuration")
    val taskConfigurationResponse: TaskConfigurationResponse,

    @SerializedName("id")
    val id: String,

    @SerializedName("friendlyName")
    val friendlyName: String,

    @SerializedName("startTime")
    val startTime: String,

    @SerializedName("portName")
    val portName: String? = null,

    @SerializedName("taskCommand")
    val taskCommandResponse: Map<String, Any>
)
