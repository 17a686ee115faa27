/*
 * Holds a device's provisioning configuration as decoded from JSON by Gson, with each property
 * bound to the key named in its SerializedName annotation.
 */
package com.philips.cl.daconnect.iot.response

import com.google.gson.annotations.SerializedName

/**
 * Several property names differ from their JSON keys, so a property can be renamed without
 * changing decoding as long as its annotation keeps the key.
 */
data class DeviceProvisionConfigurationResponse(
    @SerializedName("defaultWifiProvisionType")
    val defaultWifiProvisionTypeResponse: WifiProvisionTypeResponse,
    @SerializedName("minFirmwareVersion")
    val minFirmwareVersion: String,
    @SerializedName("provisionTemplateName")
    val provisionTemplateName: String,
    @SerializedName("provisionType")
    val provisionTypeResponse: ProvisionTypeResponse,
    @SerializedName("supportedWifiProvisionTypeDetails")
    val supportedWifiProvisionTypeDetailsResponse: SupportedWifiProvisionTypeDetailsResponse
)
