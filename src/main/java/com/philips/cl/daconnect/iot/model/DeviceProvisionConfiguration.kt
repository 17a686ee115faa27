/*
 * Collects provisioning settings: a default Wi-Fi type, a template name, a provision type, the
 * supported types and a minimum firmware version kept as a plain String.
 */
package com.philips.cl.daconnect.iot.model

data class DeviceProvisionConfiguration @OptIn(ExperimentalStdlibApi::class) @JvmExposeBoxed constructor(
    val defaultWifiProvisionType: WifiProvisionType,
    val provisionTemplateName: ProvisionTemplateName,
    val provisionType: ProvisionType,
    val minimumRequiredFirmwareVersion : String,
    val supportedProvisionType: SupportedProvisionType)
