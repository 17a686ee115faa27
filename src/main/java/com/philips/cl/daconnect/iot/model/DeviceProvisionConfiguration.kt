package com.philips.cl.daconnect.iot.model

data class DeviceProvisionConfiguration(
    val defaultWifiProvisionType: WifiProvisionType,
    val provisionTemplateName: ProvisionTemplateName,
    val provisionType: ProvisionType,
    val minimumRequiredFirmwareVersion : String,
    val supportedProvisionType: SupportedProvisionType)
