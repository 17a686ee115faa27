/*
 * Bridges the ESP provisioning listener to the Single created in DaDeviceClient.provisionDevice.
 * Progress callbacks push WIFI_CONFIG_SENT, WIFI_CONFIG_APPLIED and PROVISIONED_TO_WIFI into the
 * client's shared deviceEventSubject, and success completes the Single with the device and SSID.
 * Each failure callback maps its cause to its own error type and uses tryOnError, so a failure
 * arriving after the Single has terminated is dropped instead of thrown.
 */
package com.philips.cl.daconnect.device_management

import com.espressif.provisioning.ESPConstants
import com.espressif.provisioning.listeners.ProvisionListener
import com.philips.cl.daconnect.core.error.CommunicationError
import com.philips.cl.daconnect.core.error.NetworkAuthenticationError
import com.philips.cl.daconnect.core.error.NetworkConnectionError
import com.philips.cl.daconnect.device_management.model.DeviceEvent
import com.philips.cl.daconnect.device_management.model.Event
import com.philips.cl.daconnect.device_management.model.OnboardingDevice
import com.philips.cl.daconnect.device_management.model.ProvisionedOnboardingDevice
import com.philips.cl.daconnect.device_management.model.SoftApOnboardingDevice
import com.philips.cl.daconnect.device_management.model.SSID
import com.philips.cl.daconnect.extensions.toError
import io.reactivex.rxjava3.core.SingleEmitter
import timber.log.Timber

internal class ProvisionCallback(
    private val emitter: SingleEmitter<ProvisionedOnboardingDevice>,
    private val client: DaDeviceClient,
    private val onboardingDevice: OnboardingDevice,
    private val ssid: String,
) : ProvisionListener {

    /**
     * A null exception message becomes the text "null" through toString, here and in the other
     * failure callbacks.
     */
    override fun createSessionFailed(e: Exception) {
        Timber.e(e, "createSessionFailed ${e.message}")
        emitter.tryOnError(CommunicationError(e.message.toString(), isUserRecoverable = true))
    }

    override fun deviceProvisioningSuccess() {
        // Events are pushed before the Single succeeds, so event subscribers see
        // PROVISIONED_TO_WIFI before the result arrives.
        client.deviceEventSubject.onNext(DeviceEvent(onboardingDevice.id, Event.PROVISIONED_TO_WIFI))
        // For Soft AP, DISCONNECTED is also emitted here, which any disconnect wait filtering
        // through EventSkipPredicate treats as its end.
        if (onboardingDevice is SoftApOnboardingDevice) {
            client.deviceEventSubject.onNext(DeviceEvent(onboardingDevice.id, Event.DISCONNECTED))
        }
        emitter.onSuccess(
                ProvisionedOnboardingDevice(
                        onboardingDevice = onboardingDevice,
                        ssid = SSID(ssid),
                )
        )
    }

    override fun onProvisioningFailed(e: Exception) {
        Timber.e(e, "onProvisioningFailed ${e.message}")
        // This is the only failure callback that marks its error as not user-recoverable.
        emitter.tryOnError(NetworkConnectionError(e.message.toString(), isUserRecoverable = false))
    }

    override fun provisioningFailedFromDevice(failureReason: ESPConstants.ProvisionFailureReason) {
        Timber.d("provisioningFailedFromDevice  $failureReason")
        // The device-reported failure reason is converted to an error by the toError extension.
        emitter.tryOnError(failureReason.toError())
    }

    override fun wifiConfigApplied() {
        Timber.v("wifiConfigApplied")
        client.deviceEventSubject.onNext(DeviceEvent(onboardingDevice.id, Event.WIFI_CONFIG_APPLIED))
    }

    override fun wifiConfigApplyFailed(e: Exception) {
        Timber.e(e, "wifiConfigApplyFailed ${e.message}")
        // A failure to apply the config is reported as an authentication error, while
        // wifiConfigFailed below reports a connection error.
        emitter.tryOnError(NetworkAuthenticationError(e.message.toString(), isUserRecoverable = true))
    }

    override fun wifiConfigFailed(e: Exception) {
        Timber.e(e, "wifiConfigFailed ${e.message}")
        emitter.tryOnError(NetworkConnectionError(e.message.toString(), isUserRecoverable = true))
    }

    override fun wifiConfigSent() {
        Timber.d("wifiConfigSent")
        client.deviceEventSubject.onNext(DeviceEvent(onboardingDevice.id, Event.WIFI_CONFIG_SENT))
    }
}
