/*
 * Wraps the IoT connect library for the app: it resolves the service configuration once at
 * construction, signs the user in, and keeps an in-memory list of PdaAppliance objects in step
 * with the server's device list and the ApplianceStore. Each call that needs the service is
 * chained onto the cached configured Single with flatMap, so it waits until discovery has ended.
 * Network calls go through retrySingle or retryCompletable, whose retry functions wait a fixed
 * delay between attempts and turn on auth refreshing after an HTTP 401. Results reach callers only
 * through Consumer and BiConsumer callbacks, and listDevices and login deliver them on the Android
 * main thread.
 */
package unnamed

import android.content.Context
import android.util.ArrayMap
import com.philips.cl.daconnect.IoTConnect
import com.philips.cl.daconnect.authentication.ClientAuthenticationFailureHandler
import com.philips.cl.daconnect.authentication.ClientAuthenticationProvider
import com.philips.cl.daconnect.authentication.models.AccessToken
import com.philips.cl.daconnect.core.configuration.Configuration
import com.philips.cl.daconnect.core.configuration.FallbackConfiguration
import com.philips.cl.daconnect.core.configuration.HttpConfiguration
import com.philips.cl.daconnect.core.device.DeviceId
import com.philips.cl.daconnect.core.error.PlatformHTTPRequestException
import com.philips.cl.daconnect.core.member.UserId
import com.philips.cl.daconnect.core.models.CountryCode
import com.philips.cl.daconnect.device_control.remote.DaIoTRemoteControlClient
import com.philips.cl.daconnect.iot.DaIoTServiceClient
import com.philips.cl.daconnect.iot.model.DeviceDeleteOption
import com.philips.cl.daconnect.notification.DaIoTNotificationClient
import com.philips.cl.daconnect.notification.model.PushProvider
import com.philips.cl.daconnect.notification.model.RegisterNotificationInfo
import com.philips.cl.daconnect.notification.model.UniqueDeviceId
import io.bravotia.philips.daconnect.PDAProvisioning
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Action
import io.reactivex.rxjava3.functions.BiConsumer
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import org.reactivestreams.Publisher
import timber.log.Timber
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * Owns one IoTConnect instance, and every appliance it builds shares that instance together with
 * settings.
 */
class PdaClient(
    private val context: Context,
    private val settings: DeviceInfo3,
    private val applianceStore: ApplianceStore,
    private val authProvider: AuthRefreshProvider,
    private val config: AppConfig,
) {
    internal val logTag = "PDAClient"

    /**
     * Live appliance objects, matched by id or by equality. buildAppliance creates them, and they
     * are connected or disconnected as they enter or leave this list.
     */
    private val appliances = ArrayList<PdaAppliance>()
    /**
     * Two 60-second durations and a false flag for the library's HTTP client. This property is
     * declared before ioTConnect because Kotlin initializes properties in declaration order and
     * ioTConnect reads it.
     */
    private val httpConfig = HttpConfiguration(60.toDuration(DurationUnit.SECONDS), 60.toDuration(DurationUnit.SECONDS), false)
    private val ioTConnect = IoTConnect(context, httpConfig)
    /**
     * Created on first use by getProvisioning.
     */
    private var provisioning: PDAProvisioning? = null
    /** Ends once discovery has replaced the fallback configuration, or has given up. */
    private val configured: Single<Configuration>

    /**
     * Federated user id value, set when login succeeds and cleared by logout.
     */
    private var userAuthState: String? = null
    /**
     * Kept in a field so that both the success path of clearUserData2 and
     * ClearUserDataErrorConsumer can dispose the same subscription.
     */
    internal var userDataDisposable: Disposable? = null

    /**
     * Becomes true at the start of login, before the server answers, so it does not show that
     * authentication succeeded.
     */
    var isLoggedIn = false
        private set

    /** Set once the stored user data was cleared for the signed-in ESP user. */
    var isInitialized = false

    init {
        if (Logger.isDebug()) {
            // Debug builds only: Rx errors that have no subscriber to reach are logged at error
            // level, with force set.
            RxJavaPlugins.setErrorHandler { e -> logMessage("RxJavaPlugins-ErrorHandler", e, true) }
        }

        // Keeps the locale's country only when it is exactly two characters long. An empty
        // country, or a three-character region such as "419", falls back to "GB".
        val countryCode = Locale.getDefault().country.takeIf { it.isNotEmpty() && it.length == 2 }
            ?: "GB"

        val fallbackConfig = FallbackConfiguration(
            config.fallbackPort(),
            config.fallbackPath(),
        )
        // cache() runs discovery once and replays its result to every later flatMap. Without it,
        // each login or listDevices call would start configuration again.
        configured = ioTConnect.configureAsync(
            config.baseUrl(),
            countryCode,
            config.loginModel(),
            fallbackConfig
        ).cache()
        // Subscribing here starts discovery at construction instead of waiting for the first
        // request.
        configured.subscribe { result -> Timber.d("resolved configuration: $result") }
        // Stored auto-connect appliances are connected right away, without waiting for login or
        // configuration.
        connectStoredAppliances()
    }

    fun getRemoteClient(): DaIoTRemoteControlClient {
        return ioTConnect.remoteClient
    }

    /**
     * Installs authProvider as both the authentication provider and the failure handler. Once
     * configuration has ended, it fetches the federated user id and reports true or false on the
     * main thread.
     */
    fun login(successCallback: Consumer<Boolean>? = null) {
        isLoggedIn = true
        ioTConnect.setAuthenticationProvider(authProvider)
        ioTConnect.setAuthenticationFailureHandler(authProvider)
        retrySingle(configured.flatMap { ioTConnect.authenticationService.federatedUserId() }.observeOn(AndroidSchedulers.mainThread()))
            .subscribe({ userId ->
                userAuthState = userId.value
                logMessage("Iot Login success, User auth state = ${userId.value}")
                successCallback?.accept(true)
            }, { throwable ->
                logMessage("Failed to IOT Login", throwable)
                successCallback?.accept(false)
            })
    }

    /**
     * Clears local state and stored devices first. Whether the library's clearUserData succeeds or
     * fails, clearUserData2 then runs and reports the outcome to the callback.
     */
    fun logout(successCallback: Consumer<Boolean>) {
        userAuthState = null
        isLoggedIn = false
        disconnectAllAppliances()
        ioTConnect.authenticationService.clearUserData().subscribe({
            clearUserData2(successCallback)
        }, {
            clearUserData2(successCallback)
            it.printStackTrace()
        })
    }

    /**
     * The 60-second timeout sits inside the retry, so each attempt gets its own 60 seconds. With
     * the defaults there are up to three attempts, separated by two-second waits.
     */
    fun listDevices(callback: Consumer<ArrayList<PdaAppliance>>, errorCallback: Consumer<Throwable>) {
        val single = configured.flatMap { ioTConnect.serviceClient.getUserDevices() }
            .observeOn(AndroidSchedulers.mainThread())
            .timeout(60, TimeUnit.SECONDS)
        retrySingle(single).subscribe(
            { devices ->
                logMessage("listDevice - successful")
                // Indexes the current appliances by id so that server devices can reuse existing
                // objects. Whatever is still in found after the loop has no server counterpart.
                val found = ArrayMap<String, PdaAppliance>()
                for (appliance in appliances) {
                    found.put(appliance.id, appliance)
                }
                appliances.clear()
                for (device in devices) {
                    // Removing the entry here is what leaves only stale appliances in found.
                    var appliance = found.remove(device.id.value)
                    if (appliance == null) {
                        // A device with no existing object is wrapped in a DeviceHolder, and
                        // buildAppliance picks its class from the model name.
                        val ai = DeviceHolder(device)
                        appliances.add(buildAppliance(ai))
                    } else {
                        // Update appliance
                        appliance.updateDevice2(device)
                        appliances.add(appliance)
                    }
                }
                // Runs after the list is rebuilt. addAppliance skips appliances already in the
                // list, but connectStoredAppliances builds new objects for stored entries, so
                // duplicates depend on PdaAppliance equality.
                connectStoredAppliances()
                // Stale appliances have already been dropped from the list by clear, so here they
                // are only disconnected.
                for (applianceEntry in found.iterator()) {
                    logMessage("listDevice - disconnect $applianceEntry")
                    applianceEntry.value.disconnect()
                }
                // The callback gets a copy, so the caller's changes do not touch the internal
                // list.
                callback.accept(ArrayList<PdaAppliance>(appliances))
            }, errorCallback
        )
    }

    /**
     * Only stored entries with autoConnect set are handled. Each one gets a fresh object from
     * buildAppliance and is connected before it is added.
     */
    fun connectStoredAppliances() {
        val storedAppliances = applianceStore.getPdaDevices() as ArrayList<DeviceHolder>
        for (appliance in storedAppliances) {
            if (appliance.autoConnect) {
                val pdaAppliance = buildAppliance(appliance)
                if (!appliances.contains(pdaAppliance)) {
                    pdaAppliance.connect()
                    addAppliance(pdaAppliance)
                }
            }
        }
    }

    /**
     * Logs at debug level only when there is no throwable and force is false. Otherwise it logs at
     * error level, with a null throwable when only force is set.
     */
    fun logMessage(message: String, throwable: Throwable? = null, force: Boolean = false) {
        if (throwable == null && !force) {
            Logger.debug(logTag, message)
        } else {
            Logger.error(logTag, message, throwable)
        }
    }

    fun getProvisioning(): PDAProvisioning {
        // Built on the first call with this client and reused after that.
        return provisioning ?: PDAProvisioning(ioTConnect, this).also { provisioning = it }
    }

    /**
     * Will register notification client with Google FCM.
     */
    fun registerNotifications(uuid: String, deviceToken: String, callback: Consumer<Boolean>? = null) {
        // The locale from settings takes precedence, and the system default is used when settings
        // returns null.
        val locale = settings.getLocale() ?: Locale.getDefault()
        val deviceInfo = RegisterNotificationInfo(TimeZone.getDefault(), locale, deviceToken, PushProvider.FIREBASE, UniqueDeviceId(uuid))
        val completable = ioTConnect.notificationClient.register(deviceInfo)
        // Success reports true. Failure, after the retries, goes to
        // OptionalCompletionErrorConsumer, which reports false. A null callback is skipped in both
        // cases.
        retryCompletable(completable)
            .subscribe(
                { callback?.accept(true) },
                OptionalCompletionErrorConsumer(callback),
            )
    }

    /**
     * The counter is created once per call and captured by the retry function, so the attempt
     * limit spans every resubscription. With attempts=2 and delay=2, a third failure is passed on
     * after about four seconds of waiting.
     */
    fun retryCompletable(original: Completable, attempts: Int = 2, delay: Long = 2, unit: TimeUnit = TimeUnit.SECONDS): Completable {
        val counter = Ref.IntRef()
        return original.retryWhen { signals ->
            signals.flatMap(CompletableRetryFunction(counter, attempts, this, delay, unit))
        }
    }

    /**
     * Same retry scheme as retryCompletable, applied to a Single, so the value of the attempt that
     * succeeds is emitted.
     */
    fun <T : Any> retrySingle(original: Single<T>, attempts: Int = 2, delay: Long = 2, unit: TimeUnit = TimeUnit.SECONDS): Single<T> {
        val counter = Ref.IntRef()
        return original.retryWhen { signals ->
            signals.flatMap(SingleRetryFunction(counter, attempts, this, delay, unit))
        }
    }

    /**
     * An id that is already stored is only updated in the store, and the in-memory list is left
     * alone. A new id is stored, built, added to the list, and connected if autoConnect is set.
     */
    fun saveApplianceInfo(appliance: DeviceHolder) {
        Logger.debug(logTag, String.format("DEBUG---Philips - ESP- saveAppliance2Database, DeviceHolder = %s", appliance))

        if (applianceStore.exists(appliance.deviceId)) {
            applianceStore.updatePdaDevice(appliance)
        } else {
            applianceStore.addPdaDevice(appliance)

            val pdaAppliance = buildAppliance(appliance)
            addAppliance(pdaAppliance)

            if (appliance.autoConnect) {
                pdaAppliance.connect()
            }
        }
    }

    /**
     * Writes to the store only and never changes the appliances list.
     */
    fun saveAppliance(appliance: PdaAppliance) {
        Logger.debug(logTag, String.format("DEBUG---Philips - ESP- saveAppliance2Database, Appliance = %s", appliance))

        if (applianceStore.exists(appliance.id)) {
            applianceStore.updatePdaDevice(appliance.deviceHolder)
        } else {
            applianceStore.addPdaAppliance(appliance)
        }
    }

    fun saveApplianceList(info: ArrayList<DeviceHolder>) {
        applianceStore.saveApplianceList(info)
    }

    /**
     * Synchronized because the retry functions call this from whichever thread the failing stream
     * runs on.
     */
    @Synchronized
    fun setAuthRetryEnabled(enabled: Boolean) {
        authProvider.setRefreshing(enabled)
    }

    fun replaceAppliances(info: ArrayList<DeviceHolder>) {
        applianceStore.replaceAppliances(info)
    }

    fun updateApplianceName(appliance: PdaAppliance) {
        applianceStore.renamePdaAppliance(appliance)
    }

    /**
     * Duplicate detection relies on PdaAppliance equality.
     */
    fun addAppliance(appliance: PdaAppliance) {
        if (!appliances.contains(appliance)) {
            appliances.add(appliance)
        }
    }

    /**
     * Stored devices are deleted first. The list is then walked from the end so that removeAt does
     * not shift indices not yet visited.
     */
    fun disconnectAllAppliances() {
        applianceStore.deletePdaDevices()
        var index = appliances.size - 1
        while (index >= 0) {
            val pdaAppliance = appliances[index]
            pdaAppliance.disconnect()
            appliances.removeAt(index)
            index--
        }
    }

    /**
     * Success reports true and failure reports false. Both paths dispose the subscription held in
     * userDataDisposable.
     */
    fun clearUserData2(successCallback: Consumer<Boolean>) {
        userDataDisposable = ioTConnect.authenticationService.clearUserData().subscribe({
            successCallback.accept(true)
            userDataDisposable?.dispose()
        }, ClearUserDataErrorConsumer(successCallback, this))
    }

    fun performAction(deviceId: String, commandName: String, action: Action, successCallback: Consumer<Boolean>) {
    }

    /**
     * The substring checks run in order, so a model name matching several of them gets the first
     * matching class. A name matching none gets GenericAppliance.
     */
    fun buildAppliance(appliance: DeviceHolder): PdaAppliance {
        val modelName = appliance.modelName
        if (modelName.contains("AC0650")) {
            return Ac0650Appliance(appliance, ioTConnect, settings)
        } else if (modelName.contains("AC0651")) {
            return Ac0651Appliance(appliance, ioTConnect, settings)
        } else if (modelName.contains("AC17")) {
            return Ac17Appliance(appliance, ioTConnect, settings)
        } else if (modelName.contains("AC0720") || modelName.contains("AC0721") || modelName.contains("AC0710")) {
            return Ac0720Appliance(appliance, ioTConnect, settings)
        }
        return GenericAppliance(appliance, ioTConnect, settings)
    }

    /**
     * The time argument is compared against appliance.id. The store entry is deleted at once,
     * whatever the server later answers. Only the first matching appliance is handled, and without
     * a match the callback is not invoked.
     */
    fun deleteDevice(time: String, callback: BiConsumer<PdaAppliance, Boolean>) {
        val originalSize = appliances.size
        applianceStore.delete(time)
        var index = originalSize - 1
        while (index >= 0) {
            val appliance = appliances[index]
            if (appliance.id == time) {
                // The server delete uses the id of the wrapped device with the FORCE option, and
                // each attempt has its own 60-second timeout.
                val completable = ioTConnect.serviceClient.deleteDevice(appliance.getDevice().id, DeviceDeleteOption.FORCE).timeout(60, TimeUnit.SECONDS)
                retryCompletable(completable).subscribe(
                    {
                        appliance.disconnect()
                        // The appliance is removed by object, and only after the server confirms
                        // the delete.
                        appliances.remove(appliance)
                        callback.accept(appliance, true)
                    },
                    DeleteDeviceErrorConsumer(callback, appliance, this)
                )
                break
            }
            index--
        }
    }

    /**
     * Works locally only, with no server call. For each id, every matching appliance is
     * disconnected and removed, and the id is then deleted from the store.
     */
    fun removeDevices(applianceList: ArrayList<DeviceHolder>) {
        for (info in applianceList) {
            val id = info.deviceId
            var index = appliances.size - 1
            while (index >= 0) {
                val appliance = appliances[index]
                if (appliance.id == id) {
                    appliance.disconnect()
                    appliances.removeAt(index)
                }
                index--
            }
            applianceStore.delete(id)
        }
    }

    /**
     * Runs in two steps: it fetches the current user, then removes that user's relationship to the
     * appliance. A failure in either step reports false.
     */
    fun removeUserFromDevice(appliance: PdaAppliance, callback: BiConsumer<PdaAppliance, Boolean>) {
        val client = ioTConnect.serviceClient
        val single = client.currentUser().timeout(60, TimeUnit.SECONDS)
        retrySingle(single).subscribe({ user ->
            val relationshipCompletable = client.removeDeviceUser(UserId(user.id.value), DeviceId(appliance.id)).timeout(60, TimeUnit.SECONDS)
            retryCompletable(relationshipCompletable).subscribe(
                {
                    appliance.disconnect()
                    // Removal is by object, so it only takes effect if this exact PdaAppliance (or
                    // an equal one) is in the list.
                    appliances.remove(appliance)
                    callback.accept(appliance, true)
                },
                RelationshipDeleteErrorConsumer(this, callback, appliance)
            )
        }, { throwable ->
            logMessage("Failed to obtain account information", throwable)
            callback.accept(appliance, false)
        })
    }

    fun sendCommand(keyId: String, idType: String, command: String, data: String, protocol: String, signature: String): String {
        // The fetcher is built from the fallback port, a slash and the login model. A null result
        // comes back as an empty string.
        return HistoricalDataFetcher(config.fallbackPort() + "/" + config.loginModel()).fetchHistoricalData(context, keyId, idType, command, data, protocol, signature) ?: ""
    }

    fun getAppliances(): ArrayList<PdaAppliance> {
        // Returns the live list itself, unlike listDevices, which hands its callback a copy.
        return appliances
    }

    /**
     * Linear scan that returns the first appliance whose id matches, or null.
     */
    fun findAppliance(applianceId: String): PdaAppliance? {
        for (appliance in appliances) {
            if (appliance.id == applianceId) {
                return appliance
            }
        }
        return null
    }

    fun fetchAccessToken(handler: Consumer<AccessToken>, error: Consumer<Throwable>) {
        // The Disposable returned by subscribe is not kept, so the token request cannot be
        // cancelled from here.
        authProvider.getAccessToken().subscribe(handler, error)
    }

    fun getUserAuthState(): String? {
        return userAuthState
    }

    fun getNotificationClient(): DaIoTNotificationClient {
        return ioTConnect.notificationClient
    }

    fun getServiceClient(): DaIoTServiceClient {
        return ioTConnect.serviceClient
    }

    fun updateDevices(devices: ArrayList<PdaAppliance>) {
        for (device in devices) {
            saveAppliance(device)
        }
    }

    fun addDevices(devices: ArrayList<PdaAppliance>) {
        for (device in devices) {
            saveAppliance(device)
        }
    }

    companion object

    /**
     * One object serves as both provider and failure handler, which login installs in both roles.
     * setRefreshing is switched on by setAuthRetryEnabled.
     */
    interface AuthRefreshProvider : ClientAuthenticationProvider, ClientAuthenticationFailureHandler {
        fun setRefreshing(refreshing: Boolean)
    }
}

/**
 * Reports false, disposes the clearUserData2 subscription and logs the error.
 */
internal class ClearUserDataErrorConsumer(private val callback: Consumer<Boolean>, private val client: PdaClient) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        callback.accept(false)
        client.userDataDisposable?.dispose()
        Timber.tag(client.logTag).e(t, "Error clearing user data")
    }
}

/**
 * Reports false for the appliance whose server delete failed and logs the error.
 */
internal class DeleteDeviceErrorConsumer(private val callback: BiConsumer<PdaAppliance, Boolean>, private val appliance: PdaAppliance, private val client: PdaClient) :
    Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        callback.accept(appliance, false)
        client.logMessage("Failed to delete a device", throwable)
    }
}

/**
 * Error path for the relationship removal in removeUserFromDevice: logs the error, then reports
 * false for the appliance.
 */
internal class RelationshipDeleteErrorConsumer(
    private val client: PdaClient,
    private val callback: BiConsumer<PdaAppliance, Boolean>,
    private val appliance: PdaAppliance,
) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        client.logMessage("Failed to delete relationship", throwable)
        callback.accept(appliance, false)
    }
}

/**
 * Reports false on failure and does nothing when no callback was given.
 */
internal class OptionalCompletionErrorConsumer(private val callback: Consumer<Boolean>?) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        callback?.accept(false)
    }
}

// Retries after a delay until maxRetries is reached; a 401 response turns on auth refreshing first.
private class SingleRetryFunction(
    private val counter: Ref.IntRef,
    private val maxRetries: Int,
    private val client: PdaClient,
    private val delay: Long,
    private val unit: TimeUnit
) : Function<Throwable, Publisher<*>> {

    /**
     * The post-increment compares the old value. With maxRetries 2, failures seen at counts 0 and
     * 1 emit a timer that triggers a resubscription, and the failure at count 2 ends the stream
     * with the original throwable. A 401 turns on refreshing before the delay starts.
     */
    override fun apply(flowable: Throwable): Publisher<*> =
        if (counter.element++ < maxRetries) {
            (flowable as? PlatformHTTPRequestException)?.let { exception ->
                if (exception.statusCode == 401) {
                    client.setAuthRetryEnabled(true)
                }
            }
            Flowable.timer(delay, unit)
        } else {
            Flowable.error<Long>(flowable)
        }
}

/**
 * Same decision as SingleRetryFunction, used by retryCompletable.
 */
private class CompletableRetryFunction(
    private val counter: Ref.IntRef,
    private val maxRetries: Int,
    private val client: PdaClient,
    private val delay: Long,
    private val unit: TimeUnit
) : Function<Throwable, Publisher<*>> {

    /**
     * Counts the same way: the old counter value is compared, then incremented.
     */
    override fun apply(flowable: Throwable): Publisher<*> =
        if (counter.element++ < maxRetries) {
            (flowable as? PlatformHTTPRequestException)?.let { exception ->
                if (exception.statusCode == 401) {
                    client.setAuthRetryEnabled(true)
                }
            }
            Flowable.timer(delay, unit)
        } else {
            Flowable.error<Long>(flowable)
        }
}
