/*
 * Holds the task configuration flags that Gson reads from the enabled, runWhenOffline and
 * standbyTask JSON keys.
 */
package com.philips.cl.daconnect.iot.response

import com.google.gson.annotations.SerializedName

data class TaskConfigurationResponse(
    @SerializedName("enabled")
    val enabled: Boolean,

    @SerializedName("runWhenOffline")
    val runWhenOffline: Boolean,

    @SerializedName("standbyTask")
    val standbyTask: Boolean
)
