package com.philips.cl.daconnect.device_management

import android.content.Context
import com.espressif.provisioning.ESPConstants
import com.espressif.provisioning.ESPDevice
import com.espressif.provisioning.ESPProvisionManager
import com.philips.cl.daconnect.core.TimeZoneFormat
import com.philips.cl.daconnect.core.configuration.FusionConfiguration
import com.philips.cl.daconnect.core.error.CommunicationError
import com.philips.cl.daconnect.core.error.DaNoConfigurationException
import com.philips.cl.daconnect.core.error.DeviceOnboardingErrorCode
import com.philips.cl.daconnect.core.error.DeviceProvisioningError
import com.philips.cl.daconnect.device_management.ble.DeviceBleClient
import com.philips.cl.daconnect.device_management.model.BleOnboardingDevice
import com.philips.cl.daconnect.device_management.model.DeviceEvent
import com.philips.cl.daconnect.device_management.model.DeviceProvisioningInput
import com.philips.cl.daconnect.device_management.model.DeviceProvisioningStatus
import com.philips.cl.daconnect.device_management.model.DeviceStatus
import com.philips.cl.daconnect.device_management.model.Event
import com.philips.cl.daconnect.device_management.model.LocalDeviceInfo
import com.philips.cl.daconnect.device_management.model.OnboardingDevice
import com.philips.cl.daconnect.device_management.model.PreparedOnboardingConfiguration
import com.philips.cl.daconnect.device_management.model.ProvisionedOnboardingDevice
import com.philips.cl.daconnect.device_management.model.SoftApOnboardingDevice
import com.philips.cl.daconnect.device_management.model.WifiNetwork
import com.philips.cl.daconnect.device_management.softap.DeviceSoftApClient
import com.philips.cl.daconnect.extensions.asSingle
import com.philips.cl.daconnect.extensions.retry
import com.philips.cl.daconnect.extensions.timeout
import com.philips.cl.daconnect.extensions.model.ConstantDelay
import com.philips.cl.daconnect.iot.DaIoTServiceClient
import com.philips.cl.daconnect.iot.model.BLE
import com.philips.cl.daconnect.iot.model.SoftAP
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import java.time.ZoneId
import java.util.concurrent.atomic.AtomicReference
import kotlin.time.Duration
import timber.log.Timber

/**
 * Routes onboarding calls to the SoftAP or BLE client and publishes connection events. Every
 * device operation first checks that the onboarding device matches the single ESP device held by
 * the provision manager.
 */
internal class DaDeviceClient(
    private val context: Context,
    private val fusionConfigurationRef: AtomicReference<FusionConfiguration>,
    internal val deviceBleClient: DeviceBleClient,
    private val espEventSource: PublishSubject<Short>,
    private val espProvisionManager: ESPProvisionManager,
    internal val deviceSoftApClient: DeviceSoftApClient,
    private val ioTServiceClient: DaIoTServiceClient,
) : DaIoTDeviceClient {

    /**
     * A BehaviorSubject, so new subscribers get the latest event at once. Before any real event,
     * that is a placeholder with an empty id and UNKNOWN.
     */
    internal val deviceEventSubject =
        BehaviorSubject.createDefault(DeviceEvent("", Event.UNKNOWN))

    /**
     * Search for devices based on input parameters.
     *
     * @param duration   Timeout for device search duration
     * @param searchConfig Search configuration used for filtering Soft AP devices.
     * @see SoftAP.SearchConfig
     * @return The matching onboarding devices.
     */
    override fun searchOnboardingDevices(
        searchConfig: SoftAP.SearchConfig,
        duration: Duration
    ): Observable<SoftApOnboardingDevice> =
        deviceSoftApClient.searchDevices(searchConfig, duration)

    /**
     * Adapts the ESP scan callback into a Single. WifiScanCallback emits the list or a scan
     * failure.
     */
    private fun searchForAvailableNetworks(device: ESPDevice): Single<List<WifiNetwork>> =
        Single.create { emitter -> device.scanNetworks(WifiScanCallback(emitter)) }

    /**
     * Connect with onboarding device.
     *
     * @param onboardingDevice - In case of Soft AP, the onboarding device is the target Wi-Fi network.
     * @return the connected device or error.
     */
    override fun connectToDevice(onboardingDevice: OnboardingDevice): Single<OnboardingDevice> {
        // CONNECTING is emitted before the connect call is made, so it is published even if the
        // connection then fails.
        deviceEventSubject.onNext(DeviceEvent(onboardingDevice.id, Event.CONNECTING))
        // The when is on the runtime type. An OnboardingDevice that is neither SoftAP nor BLE
        // throws at once here, not through the returned Single.
        return when (onboardingDevice) {
            is SoftApOnboardingDevice -> deviceSoftApClient.connectToDevice(onboardingDevice)
            is BleOnboardingDevice -> deviceBleClient.connectToDevice(onboardingDevice)
            else -> throw NoWhenBranchMatchedException()
        }.doOnSuccess { deviceEventSubject.onNext(DeviceEvent(it.id, Event.CONNECTED)) }
    }

    /**
     * Obtains the status from device.
     * Will be used to check whether device is already provisioned.
     *
     * @param onboardingDevice Remains the same as what was provided in [connectToDevice] API method.
     * @return the device status.
     */
    override fun deviceStatus(onboardingDevice: OnboardingDevice): Single<DeviceStatus> =
        getMatchingEspDevice(onboardingDevice)
            .flatMap(DeviceStatusMapper(onboardingDevice = onboardingDevice, client = this))

    /**
     * Disconnect device.
     *
     * @param onboardingDevice Remains the same as what was provided in [connectToDevice] API method.
     * @param duration         Timeout within which the error is thrown when the device disconnect meets error.
     * @return no output
     */
    override fun disconnect(onboardingDevice: OnboardingDevice, duration: Duration): Completable =
        getMatchingEspDevice(onboardingDevice)
            .flatMapCompletable { espDevice ->
                disconnect(espDevice, onboardingDevice, duration)
            }

    /**
     * Completes only once a DISCONNECTED event for this device id shows up on deviceEventSubject.
     * It fails with DEVICE_DISCONNECT_TIMEOUT if none arrives within the duration.
     */
    private fun disconnect(espDevice: ESPDevice, onboardingDevice: OnboardingDevice, duration: Duration) =
        Completable.create { emitter ->
            notifyEventWithId(
                onboardingDevice.id,
                Event.DISCONNECTING
            )
            // The ESP library sends no disconnect event for SoftAP here, so the completion handler
            // below publishes DISCONNECTED itself. BLE relies on publishEvent receiving the real
            // event.
            espDevice.disconnectDevice()
            Timber.v("disconnect called on device")
            emitter.onComplete()
        }
            .doOnComplete {
                Timber.v("disconnect call complete")
                /* Emit the disconnect event for SoftAP devices here */
                if (onboardingDevice is SoftApOnboardingDevice) {
                    Timber.v("Fake disconnect for SoftAP")
                    notifyEventWithId(onboardingDevice.id, Event.DISCONNECTED)
                }
            }
            .subscribeOn(Schedulers.io())
            .mergeWith(
                deviceEventSubject
                    .skipWhile(EventSkipPredicate(onboardingDevice))
                    .timeout(
                        duration,
                        Observable.error(
                            CommunicationError(
                                "Failed to disconnect from device within specified time $duration",
                                isUserRecoverable = true,
                                errorCode = DeviceOnboardingErrorCode.DEVICE_DISCONNECT_TIMEOUT
                            )
                        )
                    )
                    .take(1)
                    .switchMapCompletable(DisconnectCompletionMapper.instance)
            )

    /**
     * Gets current provisioning status from device.
     *
     * @param onboardingDevice Remains the same as what was provided in [connectToDevice] API method.
     * @return the provisioning status; [DeviceProvisioningStatus.UNAUTHORIZED] when the device reports an unauthorized error. Appropriate [DeviceProvisioningError] otherwise.
     */
    override fun getProvisioningStatus(onboardingDevice: OnboardingDevice): Single<DeviceProvisioningStatus> =
        getMatchingEspDevice(onboardingDevice)
            .flatMap(
                ProvisioningStatusMapper(onboardingDevice = onboardingDevice, client = this)
            )


    /**
     * Get local device info from the connected device.
     *
     * @param onboardingDevice Remains the same as what was provided in [connectToDevice] API method.
     * @return A single with the found device info
     */
    override fun localDeviceInfo(onboardingDevice: OnboardingDevice): Single<LocalDeviceInfo> =
        getMatchingEspDevice(onboardingDevice).flatMap(
            DeviceInfoMapper(
                onboardingDevice = onboardingDevice,
                client = this,
            )
        )

    /**
     * Poll on device status until it is obtained or an error occurs. While the device reports an unauthorized error, the operation will retry after the time interval.
     *
     * @param onboardingDevice Remains the same as what was provided in [connectToDevice] API method.
     * @param delay     Polling interval
     * @param timeout   Timeout duration for the complete polling operation. In case of timeout, error is populated.
     * @return Fires when device status is obtained or error occurs
     */
    override fun pollDeviceStatus(
        onboardingDevice: OnboardingDevice,
        delay: Duration,
        timeout: Duration
    ): Single<DeviceStatus> {

        //Retry support
        val retryDelay = ConstantDelay(delay)
        // Only DEVICE_UNAUTHORIZED errors are retried. Any other error ends the poll at once.
        val retryPredicate =
            { throwable: Throwable ->
                Timber.v("Polling retry with error -> $throwable")
                throwable is DeviceProvisioningError && throwable.errorCode == DeviceOnboardingErrorCode.DEVICE_UNAUTHORIZED
            }

        // The timeout covers all retries together, not each attempt. For example, with a 2 s delay
        // and a 10 s timeout there are at most about five attempts.
        return deviceStatus(onboardingDevice)
            .retry(delayOption = retryDelay, shouldRetry = retryPredicate)
            .timeout(
                timeout, Single.error(
                    CommunicationError(
                        "Failed to get an authorized provisioning status within $timeout",
                        isUserRecoverable = true,
                        errorCode = DeviceOnboardingErrorCode.DEVICE_POLL_PROVISIONING_STATUS_TIMEOUT,
                    )
                )
            )
    }

    /**
     * Poll on device status until final status is achieved. If status is "[DeviceProvisioningStatus.UNAUTHORIZED]" then it will follow "Retry on unauthorized" logic.
     *
     * @param onboardingDevice Remains the same as what was provided in [connectToDevice] API method.
     * @param delay     Polling interval
     * @param timeout   Timeout duration for the complete polling operation. In case of timeout, error is returned.
     * @return Fires when final provisioning status is achieved. Returns error when timeout occurs or some other error occurs.
     *         Possible error condition:
     *         <li> When polling takes longer than expected, will throw [DeviceOnboardingErrorCode.DEVICE_POLL_PROVISIONING_STATUS_TIMEOUT] at the end of timeout period.
     */
    override fun pollForAnyAuthorizedProvisioningStatus(
        onboardingDevice: OnboardingDevice,
        delay: Duration,
        timeout: Duration
    ): Single<DeviceProvisioningStatus> {

        //Retry support
        val retryDelay = ConstantDelay(delay)
        // UnauthorizedException comes from the map step below. The DeviceProvisioningError check
        // covers devices that report the unauthorized state as an error.
        val retryPredicate =
            { throwable: Throwable ->
                Timber.v("Polling retry with error -> $throwable")
                throwable is UnauthorizedException ||
                    (throwable is DeviceProvisioningError && throwable.errorCode == DeviceOnboardingErrorCode.DEVICE_UNAUTHORIZED)
            }

        // ProvisioningStatusMapper turns an unauthorized error into the UNAUTHORIZED status. Here
        // that status is turned back into an exception so that retry treats it as one more attempt
        // to poll.
        return getProvisioningStatus(onboardingDevice)
            .map { status -> if (status == DeviceProvisioningStatus.UNAUTHORIZED) throw UnauthorizedException() else status }
            .retry(delayOption = retryDelay, shouldRetry = retryPredicate)
            .timeout(
                timeout, Single.error(
                    CommunicationError(
                        "Failed to get an authorized provisioning status within $timeout",
                        isUserRecoverable = true,
                        errorCode = DeviceOnboardingErrorCode.DEVICE_POLL_PROVISIONING_STATUS_TIMEOUT,
                    )
                )
            )
    }

    /**
     * Prepares onboard configuration for sending to device.
     *
     * @param countryCode - the ISO 3166 country code. Example: "US"
     * @param languageCode - the ISO 639 language code. Example: "en"
     * @param zoneId - Zone Id should be in IANA format i.e. "Europe/Amsterdam" **WITHOUT quotes**. Example: ZoneId.of("Europe/Amsterdam")
     * @return success or error message.
     */
    override fun prepareOnboardConfiguration(
        countryCode: String,
        languageCode: String,
        zoneId: ZoneId,
    ): Single<PreparedOnboardingConfiguration> =
        ioTServiceClient
            .convertTimeZone(
                inputTimeZoneFormat = TimeZoneFormat.IANA,
                outputTimeZoneFormat = TimeZoneFormat.POSIX,
                value = zoneId.toString(),
            )
            .map(
                OnboardingConfigurationMapper(
                    zoneId = zoneId,
                    languageCode = languageCode,
                    countryCode = countryCode
                )
            )

    /**
     * Sends Wi-Fi credentials to the device. The device should then attempt to connect to the
     * given Wi-Fi network. Must be done after device is connected with [connectToDevice].
     *
     * @param onboardingDevice Remains the same as what was provided in [connectToDevice] API method.
     * @param ssid Wi-Fi network name to be configured
     * @param passPhrase Wi-Fi password
     * @return success or error message.
     */
    override fun provisionDevice(
        onboardingDevice: OnboardingDevice,
        ssid: String,
        passPhrase: String
    ): Single<ProvisionedOnboardingDevice> =
        getMatchingEspDevice(onboardingDevice)
            .flatMap {
                // The device lookup runs first, so a mismatched or missing ESP device fails before
                // any credentials are sent.
                provisionDevice(
                    espDevice = it,
                    onboardingDevice = onboardingDevice,
                    ssid = ssid,
                    passPhrase = passPhrase
                )
            }
            .subscribeOn(Schedulers.io())

    /**
     * The callback may report several failures, so it uses tryOnError. It also publishes
     * WIFI_CONFIG_SENT, WIFI_CONFIG_APPLIED and PROVISIONED_TO_WIFI events along the way.
     */
    private fun provisionDevice(
        espDevice: ESPDevice,
        onboardingDevice: OnboardingDevice,
        ssid: String,
        passPhrase: String,
    ): Single<ProvisionedOnboardingDevice> =
        Single.create { emitter ->
            espDevice.provision(
                ssid,
                passPhrase,
                ProvisionCallback(
                    emitter = emitter,
                    client = this,
                    onboardingDevice = onboardingDevice,
                    ssid = ssid,
                )
            )
        }

    /**
     * Wi-Fi networks are scanned by the device itself, not by the phone.
     */
    override fun searchForAvailableNetworks(onboardingDevice: OnboardingDevice): Single<List<WifiNetwork>> =
        getMatchingEspDevice(onboardingDevice)
            .flatMap { device ->
                searchForAvailableNetworks(device)
            }

    /**
     * Search for devices based on input parameters.
     *
     * @param duration   Timeout for device search duration
     * @param searchConfig Defines the prefix and/or device ID used for filtering
     * @see BLE.SearchConfig
     * @return The matching onboarding devices.
     */
    override fun searchOnboardingDevices(
        searchConfig: BLE.SearchConfig,
        duration: Duration
    ) = deviceBleClient.searchDevices(searchConfig, duration)

    /**
     * Send DA generated data to the device.
     * @param onboardingDevice Remains the same as what was provided in connectToDevice API method.
     * @param config Instance of [PreparedOnboardingConfiguration] prepared in [prepareOnboardConfiguration] API
     */
    override fun sendOnboardingConfiguration(
        onboardingDevice: OnboardingDevice,
        config: PreparedOnboardingConfiguration,
    ): Completable = fusionConfigurationRef.asSingle(
        exception = DaNoConfigurationException(),
    ).zipWith(
        getMatchingEspDevice(onboardingDevice),
        ConfigurationCombiner(preparedConfiguration = config),
    ).flatMapCompletable { (device, configuration) ->
        deviceBleClient.sendOnboardingConfiguration(
            espDevice = device,
            configuration = configuration,
        )
    }

    /**
     * Send DA generated data to the device.
     * @param onboardingDevice Remains the same as what was provided in connectToDevice API method.
     * @param countryCode - the ISO 3166 country code. Example: "US"
     * @param languageCode - the ISO 639 language code. Example: "en"
     * @param zoneId - Zone Id should be in IANA format i.e. "Europe/Amsterdam" **WITHOUT quotes**. Example: ZoneId.of("Europe/Amsterdam")
     */
    override fun sendOnboardingConfiguration(
        onboardingDevice: OnboardingDevice,
        countryCode: String,
        languageCode: String,
        zoneId: ZoneId,
    ): Completable = Single.zip(
            fusionConfigurationRef.asSingle(
                exception = DaNoConfigurationException(),
            ),
            getMatchingEspDevice(onboardingDevice),
            prepareOnboardConfiguration(
                countryCode = countryCode,
                languageCode = languageCode,
                zoneId = zoneId,
            ),
            ConfigurationZipper.instance,
        )
        .flatMapCompletable { (device, configuration) ->
            deviceBleClient.sendOnboardingConfiguration(
                espDevice = device,
                configuration = configuration,
            )
        }

    /**
     * A BehaviorSubject, so every subscriber first receives the latest event.
     */
    override fun subscribeToDeviceEvent(): Observable<DeviceEvent> {
        return deviceEventSubject
    }

    override fun sendProvisionInput(
        input: DeviceProvisioningInput,
        onboardingDevice: OnboardingDevice
    ): Completable {
        // Which client receives the input depends on the onboarding device type, not on the
        // transport of the ESP device.
        return getMatchingEspDevice(onboardingDevice)
            .flatMapCompletable(
                ProvisionInputMapper(
                    onboardingDevice = onboardingDevice,
                    client = this,
                    input = input,
                )
            ).subscribeOn(Schedulers.io())
    }

    // Maps the ESP connection event codes to device events
    private fun translateEspConnectEvent(event: Short): Event {
        // Maps ESP connection event codes: 1 becomes CONNECTED, and both 2 and 3 become
        // DISCONNECTED. Any other code becomes UNKNOWN.
        return when (event.toInt()) {
            2    -> Event.DISCONNECTED
            3    -> Event.DISCONNECTED
            1    -> Event.CONNECTED
            else -> Event.UNKNOWN
        }
    }

    private fun notifyEventWithId(id: String, event: Event) {
        Timber.v("notifyEventWithId -> $id  $event")
        deviceEventSubject.onNext(DeviceEvent(id, event))
    }

    /**
     * The raw code is forwarded to espEventSource before it is translated. The id is then derived
     * the same way the onboarding ids are compared in EventSkipPredicate: the hash of the SoftAP
     * name or the BLE address. If no ESP device is set, no DeviceEvent is published.
     */
    internal fun publishEvent(event: Short) {
        Timber.v("publishEvent -> $event")

        espEventSource.onNext(event)
        val translatedEvent = translateEspConnectEvent(event)
        Timber.v("publishEvent translated as $translatedEvent")
        espProvisionManager.espDevice?.also { espDevice ->
            when (espDevice.transportType) {
                ESPConstants.TransportType.TRANSPORT_SOFTAP ->
                    notifyEventWithId(
                        id = espDevice.wifiDevice.wifiName.hashCode().toString(),
                        event = translatedEvent
                    )
                ESPConstants.TransportType.TRANSPORT_BLE ->
                    notifyEventWithId(
                        id = espDevice.bluetoothDevice.address.hashCode().toString(),
                        event = translatedEvent
                    )
                else -> {
                    // don't care
                }
            }
        }
    }

    /**
     * A DEVICE_UNAUTHORIZED error becomes the UNAUTHORIZED status instead of an error. All other
     * errors pass through unchanged.
     */
    internal fun handleProvisioningStatusError(error: Throwable): Single<DeviceProvisioningStatus> =
        when (error) {
            is DeviceProvisioningError ->
                if (error.errorCode == DeviceOnboardingErrorCode.DEVICE_UNAUTHORIZED) {
                    Single.just(DeviceProvisioningStatus.UNAUTHORIZED)
                } else Single.error(error)
            else                       -> Single.error(error)
        }

    /**
     * Runs on the IO scheduler. Each subscription checks the current ESP device again.
     */
    private fun getMatchingEspDevice(onboardingDevice: OnboardingDevice): Single<ESPDevice> =
        Single
            .create<ESPDevice> { emitter -> matchEspDevice(this, onboardingDevice, emitter) }
            .subscribeOn(Schedulers.io())

    /**
     * Marker used only inside pollForAnyAuthorizedProvisioningStatus, so that an UNAUTHORIZED
     * status triggers a retry.
     */
    internal class UnauthorizedException : Throwable()

    companion object {
        // SoftAP devices match on the Wi-Fi name, ignoring case. BLE devices match on the
        // Bluetooth address, ignoring case. If the transport differs, the name differs, or no ESP
        // device is set, a non-recoverable CommunicationError is raised. Any other device type
        // throws.
        fun matchEspDevice(client: DaDeviceClient, device: OnboardingDevice, emitter: SingleEmitter<ESPDevice>) {
            client.espProvisionManager.espDevice?.also {
                if (device is SoftApOnboardingDevice) {
                    if (
                        it.transportType == ESPConstants.TransportType.TRANSPORT_SOFTAP &&
                        it.wifiDevice.wifiName.equals(device.ssid.value, ignoreCase = true)
                    ) {
                        emitter.onSuccess(client.espProvisionManager.espDevice)
                    } else {
                        emitter.tryOnError(
                            CommunicationError(
                                "Not same device, expecting ${client.espProvisionManager.espDevice.wifiDevice.wifiName}",
                                isUserRecoverable = false
                            )
                        )
                    }
                } else if (device is BleOnboardingDevice) {
                    if (
                        it.transportType == ESPConstants.TransportType.TRANSPORT_BLE &&
                        it.bluetoothDevice.address.equals(device.macAddress, ignoreCase = true)
                    ) {
                        emitter.onSuccess(client.espProvisionManager.espDevice)
                    } else {
                        emitter.tryOnError(
                            CommunicationError(
                                "Not same device, expecting ${client.espProvisionManager.espDevice.bluetoothDevice.address}",
                                isUserRecoverable = false
                            )
                        )
                    }
                } else throw NoWhenBranchMatchedException()
            } ?: emitter.tryOnError(
                CommunicationError(
                    "Is device ${device.name} connected?",
                    isUserRecoverable = false
                )
            )
        }
    }
}
