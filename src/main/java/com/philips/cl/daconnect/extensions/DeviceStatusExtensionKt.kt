/*
 * Reduces a DeviceStatus's flags to a single DeviceProvisioningStatus.
 */
@file:JvmName("DeviceStatusExtensionKt")

package com.philips.cl.daconnect.extensions

import com.philips.cl.daconnect.device_management.model.DeviceProvisioningStatus
import com.philips.cl.daconnect.device_management.model.DeviceStatus

fun DeviceStatus.asProvisioningStatus(): DeviceProvisioningStatus =
    when {
        // Registration in progress takes precedence, so the Wi-Fi and cloud flags are checked only
        // when it is false; with neither flag set, the result is UNPROVISIONED.
        isCloudRegistrationInProgress -> DeviceProvisioningStatus.CLOUD_PROVISIONING_IN_PROGRESS
        isCloudRegistered and isWifiProvisioned -> DeviceProvisioningStatus.WIFI_AND_CLOUD_PROVISIONED
        !isCloudRegistered and isWifiProvisioned -> DeviceProvisioningStatus.ONLY_WIFI_PROVISIONED
        !isWifiProvisioned and isCloudRegistered -> DeviceProvisioningStatus.ONLY_CLOUD_PROVISIONED
        else -> DeviceProvisioningStatus.UNPROVISIONED
    }
