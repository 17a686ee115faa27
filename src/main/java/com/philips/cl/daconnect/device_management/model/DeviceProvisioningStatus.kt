/*
 * Lists provisioning states across Wi-Fi and cloud, plus cloud provisioning in progress and
 * unauthorized.
 */
package com.philips.cl.daconnect.device_management.model

enum class DeviceProvisioningStatus {
    ONLY_CLOUD_PROVISIONED, ONLY_WIFI_PROVISIONED, WIFI_AND_CLOUD_PROVISIONED, UNPROVISIONED, CLOUD_PROVISIONING_IN_PROGRESS, UNAUTHORIZED
}
