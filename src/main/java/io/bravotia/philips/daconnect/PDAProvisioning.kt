/*
 * Runs the steps of onboarding a device through the IoTConnect device and service clients:
 * fetching a provision configuration, searching and connecting over BLE, checking and completing
 * provisioning status, scanning Wi-Fi, creating claims, transferring the provision input and
 * waiting for the active pairing state. Each method subscribes its own Rx pipeline and reports
 * through Consumer callbacks, mostly delivered on the Android main thread. The one piece of shared
 * state is the stored provision configuration, so searchAndConnectBle must run before
 * createProvisionClaim. Failures pass through the retry helpers at the bottom of the class, which
 * wait between attempts and raise the auth retry flag on HTTP 401.
 */
package io.bravotia.philips.daconnect

import android.bluetooth.BluetoothDevice

import com.philips.cl.daconnect.IoTConnect
import com.philips.cl.daconnect.core.error.PlatformHTTPRequestException
import com.philips.cl.daconnect.core.models.CountryCode
import com.philips.cl.daconnect.core.models.LanguageCode
import com.philips.cl.daconnect.device_management.DaIoTDeviceClient
import com.philips.cl.daconnect.device_management.model.DeviceProvisioningInput
import com.philips.cl.daconnect.device_management.model.DeviceProvisioningStatus
import com.philips.cl.daconnect.device_management.model.OnboardingDevice
import com.philips.cl.daconnect.device_management.model.ProvisionedOnboardingDevice
import com.philips.cl.daconnect.device_management.model.WifiNetwork
import com.philips.cl.daconnect.iot.DaIoTServiceClient
import com.philips.cl.daconnect.iot.model.DeviceProvisionConfiguration
import com.philips.cl.daconnect.iot.model.PairingClaimId

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Consumer

import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

import unnamed.Logger
import unnamed.PdaClient
import kotlin.time.DurationUnit
import kotlin.time.toDuration

class PDAProvisioning(private val ioTConnect: IoTConnect, val preferences: PdaClient) {
    /**
     * Internal so BleDeviceConnector and PairingClaimCreator can call the clients from their
     * callbacks.
     */
    internal val deviceClient: DaIoTDeviceClient = ioTConnect.deviceClient
    internal val serviceClient: DaIoTServiceClient = ioTConnect.serviceClient
    /**
     * Set by searchAndConnectBle and read by createProvisionClaim; reading it before it is set
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var provisionConfiguration: DeviceProvisionConfiguration
    /**
     * Queries the device's provisioning status; UNPROVISIONED triggers sending the onboarding
     * configuration before reporting, and any other status goes straight to onOnboarded.
     */
    fun checkProvisioningStatus(
        device: OnboardingDevice,
        onOnboarded: Consumer<DeviceProvisioningStatus>,
        onError: Consumer<Throwable>
    ) {
        deviceClient.getProvisioningStatus(device)
            .map { provisioningStatus: DeviceProvisioningStatus ->
                Logger.d("PDAProvisioning", "DEBUG---Acme - Pair - checkProvisioningStatus.map, provisioningStatus = $provisioningStatus")
                // Turning UNAUTHORIZED into an exception routes it through the retry policy below,
                // so the status is queried up to three more times before the error reaches
                // onError.
                if (provisioningStatus === DeviceProvisioningStatus.UNAUTHORIZED) {
                    throw UnauthorizedStatusException()
                } else {
                    provisioningStatus
                }
            }
            .delay(1, TimeUnit.SECONDS, true)
            .timeout(30, TimeUnit.SECONDS)
            .retrySingleWithPolicy(repeat = 3)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ provisioningStatus: DeviceProvisioningStatus ->
                Logger.d("PDAProvisioning", "DEBUG---Acme - Pair - checkProvisioningStatus.subscribe - provisioningStatus = $provisioningStatus")
                when (provisioningStatus) {
                    DeviceProvisioningStatus.UNPROVISIONED -> sendOnboardingConfigurationInternal(
                        device,
                        provisioningStatus,
                        onOnboarded,
                        onError
                    )
                    else -> onOnboarded.accept(provisioningStatus)
                }
            }, ProvisionErrorForwarder(onError))
    }

    /**
     * Searches for onboarding devices for 20 s using the BLE search config from the provision
     * configuration and feeds every result to BleDeviceConnector.
     */
    fun searchAndConnectBle(
        bleDevice: BluetoothDevice?,
        deviceProvisionConfiguration: DeviceProvisionConfiguration,
        devicePairingNumber: String?,
        onOnboarded: Consumer<OnboardingDevice>,
        errorConsumer: Consumer<Throwable>,
        connectErrorConsumer: Consumer<Throwable>,
    ) {
        // Stored before the search starts because createProvisionClaim reads it later.
        provisionConfiguration = deviceProvisionConfiguration
                // The ble!! throws NullPointerException synchronously when the configuration has
                // no BLE provision type. Search errors that outlast the retries go to
                // errorConsumer, while connection failures go to connectErrorConsumer through the
                // connector.
                deviceClient.searchOnboardingDevices(
                    deviceProvisionConfiguration.supportedProvisionType.ble!!.searchConfig,
                    20.toDuration(DurationUnit.SECONDS)
                )
                    .observeOn(AndroidSchedulers.mainThread())
                    .retryObservableWithPolicy()
                    .subscribe(
                        BleDeviceConnector(
                            bleDevice, this, onOnboarded, connectErrorConsumer
                        ),
                        errorConsumer
                    )

    }

    /**
     * Creates a temporary provision claim and then a pairing claim; the resulting
     * [ProvisioningInput] is handed to [onClaimCreated].
     */
    fun createProvisionClaim(
        onProgress: Consumer<Any?>,
        onClaimCreated: Consumer<Any>,
        errorConsumer: Consumer<Throwable>
    ) {
        // onProgress receives plain status strings as the claim steps advance.
        onProgress.accept("Creating ProvisionClaim")
        val templateName = provisionConfiguration.provisionTemplateName
        // The temporary claim goes to PairingClaimCreator, which creates the pairing claim and,
        // via PairingClaimHandler, delivers a ProvisioningInput to onClaimCreated; the template
        // name is passed as its raw string value so the handler can rebuild it.
        serviceClient.createTemporaryProvisionClaim(templateName)
            .observeOn(AndroidSchedulers.mainThread())
            .retrySingleWithPolicy()
            .subscribe(
                PairingClaimCreator(onProgress, this, errorConsumer, templateName.value, onClaimCreated),
                errorConsumer
            )
    }

    fun provisionDevice(
        onboardingDevice: OnboardingDevice,
        provisionConfiguration: String,
        devicePairingNumber: String,
        onStartPairing: Consumer<ProvisionedOnboardingDevice>,
        errorConsumer: Consumer<Throwable>
    ) {
        // Passes the provisioned device to onStartPairing after at most the default two retries.
        deviceClient.provisionDevice(onboardingDevice, provisionConfiguration, devicePairingNumber)
            .observeOn(AndroidSchedulers.mainThread())
            .retrySingleWithPolicy()
            .subscribe(
                onStartPairing,
                errorConsumer
            )
    }

    fun fetchProvisionConfiguration(
        deviceModel: String,
        onDeviceManagerFetched: Consumer<DeviceProvisionConfiguration>,
        onError: Consumer<Throwable>
    ) {
        // Allows three retries, four requests in all, before onError is called.
        serviceClient.getDeviceProvisionConfiguration(DaIoTServiceClient.DeviceModel(deviceModel))
            .observeOn(AndroidSchedulers.mainThread())
            .retrySingleWithPolicy(repeat = 3)
            .subscribe(
                onDeviceManagerFetched,
                onError
            )
    }


    fun searchWifiNetworks(
        selectedBleDevice: OnboardingDevice,
        onWifiReceived: Consumer<List<WifiNetwork>>,
        errorConsumer: Consumer<Throwable>
    ) {
        deviceClient
            .searchForAvailableNetworks(selectedBleDevice)
            .observeOn(AndroidSchedulers.mainThread())
            .retrySingleWithPolicy()
            .subscribe(onWifiReceived, errorConsumer)
    }

    fun transferProvisionInput(
        onboardingDevice: OnboardingDevice,
        provisioningInput: ProvisioningInput,
        onStartPairing: Consumer<Any?>,
        onOnboarded: Consumer<Any?>,
        errorConsumer: Consumer<Throwable>
    ) {
        onStartPairing.accept("Transferring Provision")
        // Each attempt has its own 60 s timeout, and with three retries a transfer can run four
        // times. Only after the device accepts the input does the code subscribe to the active
        // pairing claim state.
        deviceClient.sendProvisionInput(provisioningInput.input, onboardingDevice)
            .timeout(60, TimeUnit.SECONDS)
            .retryCompletableWithPolicy(repeat = 3)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // The explicit this is the pdaProvisioning argument from which the helper reads
                // its service client.
                subscribeActivePairingState(
                    onStartPairing,
                    this@PDAProvisioning,
                    provisioningInput,
                    onOnboarded,
                    errorConsumer
                )
            }, TransferErrorForwarder(errorConsumer))
    }

    fun disconnectDevice(device: OnboardingDevice) {
        // This is fire-and-forget. The completion is ignored and a failure is only logged.
        deviceClient.disconnect(device).subscribe({ }) { throwable: Throwable ->
            Logger.e("PDAProvisioning", "DEBUG---Acme - Pair - disconnect failed", throwable)
        }
    }

    /**
     * Sends the device the default locale's country and language and the default time zone. There
     * is no observeOn to the main thread here, so onOnboarded and onError run on the scheduler
     * that ends the delay, and a retry sends the whole configuration again.
     */
    private fun sendOnboardingConfigurationInternal(
        onboardingDevice: OnboardingDevice,
        provisioningStatus: DeviceProvisioningStatus,
        onOnboarded: Consumer<DeviceProvisioningStatus>,
        onError: Consumer<Throwable>
    ) {
        val locale = Locale.getDefault()
        val zone = TimeZone.getDefault()
        Logger.d("PDAProvisioning", "DEBUG---Acme - Pair - sendOnboardingConfiguration, $zone, $locale ")
        // The 3 s delay runs after the send completes. onOnboarded then receives the original
        // status, not a fresh one. A final failure is logged and reported to the caller.
        deviceClient.sendOnboardingConfiguration(
            onboardingDevice, locale.country, locale.language,
            zone.toZoneId()
        )
            .delay(3, TimeUnit.SECONDS)
            .toSingleDefault(provisioningStatus)
            .retrySingleWithPolicy()
            .subscribe({ onStatusReceived: DeviceProvisioningStatus ->
                onOnboarded.accept(provisioningStatus)
                Logger.i("PDAProvisioning", "DEBUG---Acme - Pair - sendOnboardingConfiguration success")
            }) { throwable: Throwable ->
                Logger.e("PDAProvisioning", "DEBUG---Acme - Pair - sendOnboardingConfiguration failed", throwable)
                onError.accept(throwable)
            }
    }

    /**
     * Subscribes to the pairing claim state for up to 60 s; completion leads to
     * notifyActiveSubscribed, while a failure left after three retries goes to errorConsumer.
     */
    private fun subscribeActivePairingState(
        onStartPairing: Consumer<Any?>,
        pdaProvisioning: PDAProvisioning,
        provisioningInput: ProvisioningInput,
        onOnboarded: Consumer<Any?>,
        errorConsumer: Consumer<Throwable>,
    ) {
        onStartPairing.accept("Subscribe active pairing claim state")
        pdaProvisioning.serviceClient.subscribeToActivePairingClaimState(
            provisioningInput.claimId,
            60.toDuration(DurationUnit.SECONDS)
        )
            .observeOn(AndroidSchedulers.mainThread())
            .retryCompletableWithPolicy(repeat = 3)
            .subscribe(
                { notifyActiveSubscribed(onStartPairing, provisioningInput, onOnboarded) },
                PairingErrorForwarder(errorConsumer)
            )
    }

    private fun notifyActiveSubscribed(
        onStartPairing: Consumer<Any?>,
        provisioningInput: ProvisioningInput,
        onOnboarded: Consumer<Any?>,
    ) {
        onStartPairing.accept(
            "${provisioningInput.claimId} Successfully, Subscribed ACTIVE pairing state."
        )
        // onOnboarded receives the Boolean true as the success signal, unlike
        // checkProvisioningStatus, which passes a status.
        onOnboarded.accept(true)
    }

    /**
     * Resubscribes up to [repeat] times, waiting [retryInSeconds] between attempts;
     * an HTTP 401 enables the auth retry flag.
     */
    fun <T> Single<T>.retrySingleWithPolicy(
        repeat: Int = 2, retryInSeconds: Long = 2, timeUnits: TimeUnit = TimeUnit.SECONDS
    ): Single<T> {
        // The counter lives in this call's closure, so it counts errors across every
        // resubscription, is shared by every subscriber of the returned Single and never resets
        // after a success. With repeat = 2, the first two errors each wait retryInSeconds and
        // resubscribe when the timer fires; the third error (counter 2, not below 2) is passed on,
        // giving three attempts in all.
        var retryCounter = 0
        return retryWhen { errors: Flowable<Throwable> ->
            return@retryWhen errors.flatMap { throwable: Throwable ->
                if (retryCounter++ < repeat) {
                    // Only the flag is set here; the retry itself goes ahead the same way as for
                    // any other error.
                    if (throwable is PlatformHTTPRequestException && throwable.statusCode == 401) {
                        preferences.setAuthRetryEnabled(true)
                    }
                    return@flatMap Flowable
                        .timer(retryInSeconds, timeUnits)
                } else return@flatMap Flowable.error(throwable)
            }
        }
    }

    fun <T> Observable<T>.retryObservableWithPolicy(
        repeat: Int = 2,
        retryInSeconds: Long = 2,
        timeUnits: TimeUnit = TimeUnit.SECONDS
    ): Observable<T> {
        // Same counting as retrySingleWithPolicy, for an Observable; here a resubscription
        // restarts the whole device search.
        var retryCounter = 0
        return retryWhen { errors: Observable<Throwable> ->
            return@retryWhen errors.flatMap { throwable: Throwable ->
                if (retryCounter++ < repeat) {
                    if (throwable is PlatformHTTPRequestException && throwable.statusCode == 401) {
                        preferences.setAuthRetryEnabled(true)
                    }
                    return@flatMap Observable.timer(
                        retryInSeconds,
                        timeUnits
                    )
                } else return@flatMap Observable.error(throwable)
            }
        }
    }

    fun Completable.retryCompletableWithPolicy(
        repeat: Int = 2, retryInSeconds: Long = 2, timeUnits: TimeUnit = TimeUnit.SECONDS
    ): Completable {
        // Same counting for a Completable; a retry re-runs the whole operation, such as resending
        // the provision input.
        var retryCounter = 0
        return retryWhen { errors: Flowable<Throwable> ->
            return@retryWhen errors.flatMap { throwable: Throwable ->
                if (retryCounter++ < repeat) {
                    if (throwable is PlatformHTTPRequestException && throwable.statusCode == 401) {
                        preferences.setAuthRetryEnabled(true)
                    }
                    return@flatMap Flowable.timer(
                        retryInSeconds,
                        timeUnits
                    )
                } else return@flatMap Flowable.error(throwable)
            }
        }
    }

    /**
     * Thrown from the status map so that an UNAUTHORIZED reply is retried like a failure.
     */
    class UnauthorizedStatusException : RuntimeException("UNAUTHORIZED")
    /**
     * Built by PairingClaimHandler; transferProvisionInput sends input to the device and uses
     * claimId for the pairing state subscription.
     */
    data class ProvisioningInput(val input: DeviceProvisioningInput, val claimId: PairingClaimId)
}
