/*
 * Declares the onboarding client that finds nearby devices over BLE or SoftAP, connects to one,
 * gives it Wi-Fi credentials and configuration, and reads or polls its status. The
 * OnboardingDevice returned by connectToDevice is the handle that the provisioning, configuration,
 * status, network-search and disconnect methods take. All work is wrapped in RxJava Single,
 * Completable or Observable values.
 */
package com.philips.cl.daconnect.device_management

import com.philips.cl.daconnect.device_management.model.BleOnboardingDevice
import com.philips.cl.daconnect.device_management.model.DeviceEvent
import com.philips.cl.daconnect.device_management.model.DeviceProvisioningInput
import com.philips.cl.daconnect.device_management.model.DeviceProvisioningStatus
import com.philips.cl.daconnect.device_management.model.DeviceStatus
import com.philips.cl.daconnect.device_management.model.LocalDeviceInfo
import com.philips.cl.daconnect.device_management.model.OnboardingDevice
import com.philips.cl.daconnect.device_management.model.PreparedOnboardingConfiguration
import com.philips.cl.daconnect.device_management.model.ProvisionedOnboardingDevice
import com.philips.cl.daconnect.device_management.model.SoftApOnboardingDevice
import com.philips.cl.daconnect.device_management.model.WifiNetwork
import com.philips.cl.daconnect.iot.model.BLE
import com.philips.cl.daconnect.iot.model.SoftAP
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import java.time.ZoneId
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

/**
 * Client that provides methods to communicate with devices:
 * - discover nearby devices with Bluetooth or SoftAP
 */
@Suppress("TooManyFunctions")
public interface DaIoTDeviceClient {

    /**
     * Creates an [io.reactivex.rxjava3.core.Observable] which when subscribed, searches for nearby bluetooth devices
     * matching [searchConfig].
     * [duration] determines how long scan will last.
     */
    public fun searchOnboardingDevices(
        searchConfig: BLE.SearchConfig,
        duration: Duration = 5.seconds,
    ): Observable<BleOnboardingDevice>

    /**
     * SoftAP overload of the search: it emits SoftApOnboardingDevice instead of
     * BleOnboardingDevice, and its default scan lasts 15 seconds, three times the BLE default of
     * 5.
     */
    public fun searchOnboardingDevices(
        searchConfig: SoftAP.SearchConfig,
        duration: Duration = 15.seconds,
    ): Observable<SoftApOnboardingDevice>

    /**
     * Takes the general OnboardingDevice type, so a device from either search overload can be
     * passed here.
     */
    public fun connectToDevice(device: OnboardingDevice): Single<OnboardingDevice>

    /**
     * Sends the network name and passphrase; the result is a ProvisionedOnboardingDevice, not the
     * input type.
     */
    public fun provisionDevice(onboardingDevice: OnboardingDevice, ssid: String, passPhrase: String): Single<ProvisionedOnboardingDevice>

    public fun getProvisioningStatus(onboardingDevice: OnboardingDevice): Single<DeviceProvisioningStatus>

    /**
     * Needs no device, so a configuration can be built before connecting and then sent with the
     * overload that takes it.
     */
    public fun prepareOnboardConfiguration(
        countryCode: String,
        languageCode: String,
        zoneId: ZoneId,
    ): Single<PreparedOnboardingConfiguration>

    /**
     * Overload that takes the raw country, language and time zone values instead of a prepared
     * configuration.
     */
    public fun sendOnboardingConfiguration(
        onboardingDevice: OnboardingDevice,
        countryCode: String,
        languageCode: String,
        zoneId: ZoneId,
    ): Completable

    public fun sendOnboardingConfiguration(
        onboardingDevice: OnboardingDevice,
        config: PreparedOnboardingConfiguration,
    ): Completable

    public fun deviceStatus(onboardingDevice: OnboardingDevice): Single<DeviceStatus>

    public fun localDeviceInfo(onboardingDevice: OnboardingDevice): Single<LocalDeviceInfo>

    /**
     * Unless a duration is given, it defaults to 5 seconds.
     */
    public fun disconnect(onboardingDevice: OnboardingDevice, duration: Duration = 5.seconds): Completable

    /**
     * With the defaults, the 30-second timeout covers thirty 1-second delays between status
     * checks.
     */
    public fun pollDeviceStatus(
        onboardingDevice: OnboardingDevice,
        delay: Duration = 1.seconds,
        timeout: Duration = 30.seconds,
    ): Single<DeviceStatus>

    /**
     * Uses the same 1-second and 30-second defaults as pollDeviceStatus but yields a
     * DeviceProvisioningStatus.
     */
    public fun pollForAnyAuthorizedProvisioningStatus(
        onboardingDevice: OnboardingDevice,
        delay: Duration = 1.seconds,
        timeout: Duration = 30.seconds,
    ): Single<DeviceProvisioningStatus>

    public fun searchForAvailableNetworks(onboardingDevice: OnboardingDevice): Single<List<WifiNetwork>>

    /**
     * Unlike the other methods here, it takes no device, so its events are not limited to one
     * device by its parameters.
     */
    public fun subscribeToDeviceEvent(): Observable<DeviceEvent>

    /**
     * The device comes second here, the reverse of the other methods that take one.
     */
    public fun sendProvisionInput(
        input: DeviceProvisioningInput,
        onboardingDevice: OnboardingDevice
    ): Completable

}
