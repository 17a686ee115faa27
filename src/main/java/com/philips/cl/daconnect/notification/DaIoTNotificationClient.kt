package com.philips.cl.daconnect.notification

import com.philips.cl.daconnect.core.device.DeviceId
import com.philips.cl.daconnect.notification.model.DeviceNotificationConfig
import com.philips.cl.daconnect.notification.model.RegisterNotificationInfo
import com.philips.cl.daconnect.notification.model.UnregisterNotificationInfo
import com.philips.cl.daconnect.notification.requestparams.UpdateNotificationConfigParams

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

/**
 * Every operation is lazy and runs only once the returned Rx type is subscribed.
 */
interface DaIoTNotificationClient {

    /**
     * Registers the specified application instance for notifications.
     *
     * The push provider, push token, locale, country and time zone of
     * [registerNotificationInfo] are sent for the unique device id of the application instance.
     *
     * @param registerNotificationInfo [RegisterNotificationInfo] for the registration.
     *
     * @return [Completable] with the result of the operation.
     */
    fun register(registerNotificationInfo: RegisterNotificationInfo): Completable

    /**
     * Unregisters the specified application instance from notifications.
     *
     * @param unregisterNotificationInfo [UnregisterNotificationInfo] details to unregister.
     *
     * @return [Completable] with the result of the operation.
     */
    fun unregister(unregisterNotificationInfo: UnregisterNotificationInfo): Completable

    /**
     * Retrieves the notification configuration associated with the specified [deviceId].
     *
     * @param deviceId [DeviceId] of the specified device.
     *
     * @return [Single] with [DeviceNotificationConfig] result of the operation.
     */
    @Suppress("INAPPLICABLE_JVM_NAME")
    @JvmName("getDeviceNotificationConfig_lpqZl_U")
    fun getDeviceNotificationConfig(deviceId: DeviceId): Single<DeviceNotificationConfig>

    /**
     * Updates the provided device's notification configuration.
     *
     * @param deviceId of the device where notification is updated.
     * @param updateNotificationConfigParams use to update notification configuration
     * for device.
     *
     * @return [Completable] with the result of the operation.
     */
    @Suppress("INAPPLICABLE_JVM_NAME")
    @JvmName("updateDeviceNotificationConfig_mzgIC5A")
    fun updateDeviceNotificationConfig(
        deviceId: DeviceId,
        updateNotificationConfigParams: UpdateNotificationConfigParams
    ): Completable

    /**
     * Resets the device's notification configuration.
     *
     * @param deviceId of the device where notification is reset.
     *
     * @return [Completable] with the result of the operation.
     */
    fun resetDeviceNotificationConfig(deviceId: DeviceId): Completable
}
