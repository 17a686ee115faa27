/*
 * Names the provider and device to unregister, without token, timezone or locale.
 */
package com.philips.cl.daconnect.notification.model

data class UnregisterNotificationInfo(
    val provider: PushProvider,
    val uniqueDeviceId: UniqueDeviceId,
)
