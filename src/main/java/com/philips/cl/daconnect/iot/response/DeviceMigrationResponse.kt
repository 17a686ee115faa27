/*
 * Gson model for a migration reply, read from an application object and a devices list.
 */
package com.philips.cl.daconnect.iot.response

import com.google.gson.annotations.SerializedName

class DeviceMigrationResponse (
    @SerializedName("application") val applicationResponse: ApplicationResponse,
    @SerializedName("devices") val devices: List<DeviceResponse>
)
