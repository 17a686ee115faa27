/*
 * Keeps one Paho MqttClient connected over WebSocket for device control: it connects on demand
 * with retries, publishes device and port commands, and shares one topic subscription per device
 * among its observers. All callers get a connected client through mqttClientObservable, which
 * fetches connection info, connects only when needed, and emits the client. observeDevice caches
 * one shared observable per RemoteControlInfo, and the PublishSubject behind each live stream is
 * kept in deviceSubjectMap. Pause, resume, reconnect and logout use that map to unsubscribe
 * topics, rebind them or end the streams. Local events and connectivity changes reach this class
 * through consumers registered when the lazy client is built. Logout closes the client and resets
 * the lazy value, so the next access creates a new client with new registrations.
 */
package com.philips.cl.daconnect.device_control.mqtt

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.philips.cl.daconnect.ConfigurationHolder
import com.philips.cl.daconnect.authentication.DaIoTCredentialsProvider
import com.philips.cl.daconnect.authentication.models.MqttConnectionInfo
import com.philips.cl.daconnect.core.broadcast.DeviceDeletedEvent
import com.philips.cl.daconnect.core.broadcast.DeviceOnboardedEvent
import com.philips.cl.daconnect.core.broadcast.EventManager
import com.philips.cl.daconnect.core.broadcast.InBackgroundEvent
import com.philips.cl.daconnect.core.broadcast.InForegroundEvent
import com.philips.cl.daconnect.core.broadcast.LocalEvent
import com.philips.cl.daconnect.core.broadcast.MQTTReconnected
import com.philips.cl.daconnect.core.broadcast.ResourceAcceptedEvent
import com.philips.cl.daconnect.core.broadcast.UserLogoutEvent
import com.philips.cl.daconnect.core.configuration.FusionConfiguration
import com.philips.cl.daconnect.core.connectivity.ConnectivityChecker
import com.philips.cl.daconnect.core.device.DeviceId
import com.philips.cl.daconnect.core.device.RemoteControlInfo
import com.philips.cl.daconnect.core.error.DaNoConfigurationException
import com.philips.cl.daconnect.core.error.ServiceUnavailableException
import com.philips.cl.daconnect.core.lazy.ResettableLazy
import com.philips.cl.daconnect.core.lazy.ResettableSynchronizedLazyImpl
import com.philips.cl.daconnect.core.member.UserId
import com.philips.cl.daconnect.device_control.model.ConnectionState
import com.philips.cl.daconnect.device_control.model.CorrelationId
import com.philips.cl.daconnect.device_control.model.internal.QoS
import com.philips.cl.daconnect.device_control.model.internal.TopicSubscribe
import com.philips.cl.daconnect.device_control.model.remote.RemoteControlCommand
import com.philips.cl.daconnect.device_control.model.remote.port.RemotePortCommand
import com.philips.cl.daconnect.extensions.filterNotNullValues
import com.philips.cl.daconnect.extensions.generateId
import com.philips.cl.daconnect.extensions.getOrThrow
import com.philips.cl.daconnect.extensions.mapError
import com.philips.cl.daconnect.extensions.retry
import com.philips.cl.daconnect.extensions.safeUnsubscribe
import com.philips.cl.daconnect.extensions.timeout

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.functions.Predicate
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.subjects.Subject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx3.asObservable

import java.time.format.DateTimeFormatter
import java.util.Properties
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

import kotlin.time.DurationUnit
import kotlin.time.toDuration

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.IMqttMessageListener
import org.eclipse.paho.client.mqttv3.MqttCallback
import org.eclipse.paho.client.mqttv3.MqttClient
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.MqttException
import org.eclipse.paho.client.mqttv3.MqttMessage
import org.eclipse.paho.client.mqttv3.MqttPersistenceException
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence

import timber.log.Timber


/**
 * MQTT Client implementation.
 */
class DaMqttClientImpl constructor(
    internal val fusionConfigurationRef: AtomicReference<FusionConfiguration>,
    internal val credentialsProvider: DaIoTCredentialsProvider,
    internal val gson: Gson,
    private val localEventManager: EventManager<LocalEvent>,
    private val connectivityChecker: ConnectivityChecker,
    internal val mqttConnectionConfiguration: MQTTConnectionConfiguration = MQTTConnectionConfiguration(),
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Default.plus(Job())),
    internal val handler: Handler = Handler(Looper.getMainLooper())
) : DaMqttClient {

    /**
     * Holds the most recent resume coroutine. resumeInternal cancels it before launching another,
     * so a burst of resume requests within the delay window ends in a single doResumeInternal run.
     */
    private var resumeInternalJob: Job? = null
    /**
     * Set by pause() and cleared by resume(). While it is true, connectivity changes and lost
     * connections do not start a pause or a reconnect.
     */
    internal val isPaused = AtomicBoolean(false)
    /**
     * Starts as true when reconnect on reachability is off. handleOnConnectivityChange is the only
     * writer, and it runs only when that flag is on, so in that mode the value stays true:
     * shouldRetry always allows retries and handleReconnect never bails out early.
     */
    private val hasConnectivity = AtomicBoolean(
        (!mqttConnectionConfiguration.shouldReconnectOnInternetReachability)
                || connectivityChecker.hasConnectivityFlow.value
    )

    /**
     * Created in createMqttClient for the local event stream and disposed in logout, so each
     * client instance has exactly one event registration.
     */
    private var mqttClientLocalEventDisposable: Disposable? = null
    private var mqttClientConnectivityDisposable: Disposable? = null

    /**
     * Replays the latest state to new observers. The CONNECTING value also works as a guard: while
     * it is set, a new connect attempt in mqttClientObservable returns without connecting.
     */
    internal val connectionSubject: BehaviorSubject<ConnectionState> =
        BehaviorSubject.createDefault(
            ConnectionState.DISCONNECTED
        )

    /**
     * Lets every caller of observeDevice for equal RemoteControlInfo keys share one observable. An
     * entry is removed when its stream completes or errors, and the map is cleared when a
     * reconnect gives up.
     */
    internal val deviceObservableMap = ConcurrentHashMap<RemoteControlInfo, Observable<DaMqttMessage>>()
    /**
     * Maps each device to the subject that receives its MQTT messages. An entry is added when a
     * device stream is subscribed and removed on cancel or error. A later subscription for the
     * same device replaces the earlier subject.
     */
    internal val deviceSubjectMap = ConcurrentHashMap<RemoteControlInfo, Subject<DaMqttMessage>>()

    /**
     * Builds the client on first access under synchronization. logout calls reset(), so the next
     * access runs createMqttClient again.
     */
    private val resettableLazyMqttClient: ResettableLazy<MqttClient> =
        ResettableSynchronizedLazyImpl { createMqttClient() }

    /**
     * The Single is cold, so each subscriber repeats the chain: it fetches MqttConnectionInfo,
     * then on Schedulers.single() connects if needed and emits the client. Only the first emission
     * is taken. Failed attempts are retried while connectivity holds, and any final error is
     * mapped to ServiceUnavailableException after setting DISCONNECTED.
     */
    private val mqttClientObservable: Single<MqttClient> = run {
        val ob = credentialsProvider.getMqttConnectionInfo()
            .observeOn(Schedulers.single())
            .flatMapObservable { info ->
                Observable.create<MqttClient> {
                    Timber.tag(TAG).i("mqtt is connected ? : ${mqttClient.isConnected}")
                    Timber.tag(TAG).i("connectionState  : ${connectionSubject.value}")
                    // If another attempt is already CONNECTING, the emitter gets no signal at all,
                    // so this subscriber ends only when the timeout below fires.
                    if (!mqttClient.isConnected) {
                        if (connectionSubject.value == ConnectionState.CONNECTING) {
                            return@create
                        }
                        val start = System.currentTimeMillis()
                        publishAndSetConnectionState(ConnectionState.CONNECTING)
                        val connOpts = createMqttConnectOptions(info)

                        Timber.tag(TAG).i("Using connection options $connOpts")
                        try {
                            // The synchronous client blocks this thread until the connect succeeds
                            // or fails.
                            mqttClient.connect(connOpts)
                            publishAndSetConnectionState(ConnectionState.CONNECTED)
                            Timber.tag(TAG).i("mqttClientObservable:emitting mqttClient")
                            it.onNext(mqttClient)
                        } catch (t: Throwable) {
                            Timber.tag(TAG)
                                .e(t, "Failed to connect to MQTT ${t.message}")
                            publishAndSetConnectionState(ConnectionState.DISCONNECTED)
                            // tryOnError hands the failure to the retry operator below, which asks
                            // shouldRetry whether to try again.
                            it.tryOnError(t)
                        }
                        val stop = System.currentTimeMillis()
                        val duration = stop - start
                        Timber.tag(TAG).i("Trying connect to MQTT took: $duration ms")
                    } else {
                        publishAndSetConnectionState(ConnectionState.CONNECTED)
                        Timber.tag(TAG).i("mqttClientObservable:emitting mqttClient")
                        it.onNext(mqttClient)
                    }
                }
            }.subscribeOn(Schedulers.single())
        val delayOption = mqttConnectionConfiguration.retryConfiguration.delayOption
        val retryCount = mqttConnectionConfiguration.retryConfiguration.retryCount
        // Retries use the configured delay option and count, and stop early once shouldRetry
        // returns false.
        ob.retry(
            delayOption = delayOption,
            maxRetryCount = retryCount,
            shouldRetry = { shouldRetry(it) },
            scheduler = Schedulers.single()
        )
            .firstOrError()
            .timeout(delayOption.sum(retryCount) + 1.toDuration(DurationUnit.SECONDS))
            .doOnError(ClientAcquireErrorLogger)
            .mapError { toServiceUnavailable(it) }
    }

    /**
     * Every read goes through the resettable lazy, so code running after logout gets a freshly
     * created client, not the closed one.
     */
    private val mqttClient: MqttClient
        get() = resettableLazyMqttClient.value

    /**
     * Pushes the current value again before returning, so observers that are already subscribed
     * also receive it once more.
     */
    override fun observeConnectionState(): Observable<ConnectionState> {
        connectionSubject.onNext(connectionSubject.value ?: ConnectionState.DISCONNECTED)
        return connectionSubject
    }

    /**
     * The 10 second timeout covers both acquiring or connecting the client and publishing the
     * message. On expiry, the shared TIMEOUT_ERROR is returned.
     */
    override fun executeDeviceControlCommand(remoteControlCommand: RemoteControlCommand): Completable {
        val completable = mqttClientObservable
            .flatMapCompletable(DeviceCommandPublisher(remoteControlCommand, this))
            .subscribeOn(
                Schedulers.single()
            )
        return completable.timeout(MQTT_PUBLISH_COMMAND_TIMEOUT, TimeUnit.SECONDS, TIMEOUT_ERROR)
    }

    /**
     * Like executeDeviceControlCommand, the 10 second timeout covers connecting and publishing. On
     * success the Single emits the correlation id that PortCommandPublisher stamped on the
     * command.
     */
    override fun executeDevicePortCommand(command: RemotePortCommand): Single<CorrelationId> {
        return mqttClientObservable
            .flatMap(PortCommandPublisher(command, this))
            .subscribeOn(
                Schedulers.single()
            )
            .timeout(
                MQTT_PUBLISH_COMMAND_TIMEOUT, TimeUnit.SECONDS,
                Single.error(TimeoutException("Failed to publish message for 10 seconds, this most likely due to too many concurrent requests")))
    }

    /**
     * computeIfAbsent keeps one observable per key. Sharing depends on equals and hashCode of
     * RemoteControlInfo.
     */
    override fun observeDevice(remoteControlInfo: RemoteControlInfo): Observable<DaMqttMessage> {
        return deviceObservableMap.computeIfAbsent(remoteControlInfo)
        { buildDeviceObservable(remoteControlInfo,
            Function { createDeviceObservable(remoteControlInfo) })
        }
    }

    /**
     * publish().refCount() starts the device observable when the first observer subscribes and
     * disposes it when the last one leaves. Disposal runs the cancellable, which unsubscribes the
     * device's topics. The map entry stays after such a dispose, so a later subscriber restarts
     * the upstream. On error or completion the entry is removed, so the next observeDevice builds
     * a new observable. These callbacks sit after refCount, so they run once per subscriber.
     */
    private fun buildDeviceObservable(remoteControlInfo: RemoteControlInfo,
                                      observableFactory: Function<RemoteControlInfo, Observable<DaMqttMessage>>): Observable<DaMqttMessage> {


        return observableFactory.apply(remoteControlInfo)
            .subscribeOn(Schedulers.single())
            .publish()
            .refCount()
            .doOnError(DeviceObservableErrorHandler(this, remoteControlInfo))
            .doOnComplete { removeDeviceObservable(remoteControlInfo) }
            .doOnDispose { logDeviceDispose() }
            .doOnSubscribe(DeviceSubscribeLogger)
    }

    private fun removeDeviceObservable(remoteControlInfo: RemoteControlInfo) {
        deviceObservableMap.remove(remoteControlInfo)
        Timber.tag(TAG).i("doOnComplete observeDevice, removed observable")
    }

    private fun logDeviceDispose() {
        Timber.tag(TAG).i("doOnDispose observeDevice")
    }

    /**
     * skipWhile drops events until one for this device arrives: a DeviceDeletedEvent with this
     * deviceId, or any UserLogoutEvent. take(1) then emits that event and completes.
     */
    override fun observeTerminalEvents(deviceId: DeviceId): Observable<LocalEvent> {
        Timber.tag(TAG).i("Observe events for $deviceId")
        return localEventManager.observeEvents()
            .skipWhile(TerminalEventFilter(deviceId))
            .take(1)
    }

    /**
     * The throwable is ignored. A retry is allowed only while connectivity is believed to be
     * available.
     */
    private fun shouldRetry(throwable: Throwable): Boolean = hasConnectivity.get()

    /**
     * Each subscription registers a new subject for the device, then subscribes its topics on the
     * connected client. takeUntil ends the stream on the device's terminal event. retry(1) repeats
     * the whole chain once on error, including acquiring the client again.
     */
    private fun createDeviceObservable(deviceId: RemoteControlInfo): Observable<DaMqttMessage> = mqttClientObservable
        .flatMapObservable { mqttClient ->
            Observable.create<DaMqttMessage> { emitter ->
                Timber.tag(TAG).i("Create new device subscription")
                val subject = PublishSubject.create<DaMqttMessage>()
                // The subject is registered before the topics are subscribed, so pause, reconnect
                // and logout can already find it.
                deviceSubjectMap[deviceId] = subject
                subject.subscribe(MessageEmitConsumer<Any>(emitter),
                    SubscribeErrorHandler<Any>(deviceId, emitter))

                // The topic keys are computed here once so the cancellable unsubscribes exactly
                // the topics this subscription bound.
                val keys = TopicSubscribe.buildSubscriptions(
                    ConfigurationHolder.getConfigurationOrThrow(
                        fusionConfigurationRef
                    ).tenant.value, deviceId.thingName.value)
                // RxJava calls this cancellable when the emitter is disposed or terminates, so the
                // map entry and the broker subscription are released on every exit path.
                emitter.setCancellable {
                    // Remove the device subject when this observable terminates
                    deviceSubjectMap.remove(deviceId)
                    mqttClient.safeUnsubscribe(keys.keys.toTypedArray())
                    Timber.tag(TAG).d("Device ${deviceId.deviceId} removed from subscription")
                }
                // The subscribe call runs after the cancellable is set. A subscribe failure
                // reaches the subject as an error, which in turn cleans up through the
                // cancellable.
                bindSubjectToDeviceTopics(deviceId.thingName.value, subject, mqttClient)
            }
                .doOnComplete {
                    Timber.tag(TAG).i("doOnComplete in device observable")
                }
                .doOnDispose {
                    Timber.tag(TAG).i("doOnDispose in device observable")
                }
                .doOnError(DeviceSubjectRemover<Any>(this, deviceId))
                .takeUntil(observeTerminalEvents(deviceId.deviceId))
        }
        .retry(1)

    /**
     * Subscribes all topics for one thing in a single call, with one listener per topic that feeds
     * the same subject. This method serves both the first subscription and rebinding after a
     * reconnect. A missing configuration throws at the `!!` before the try block, so that error
     * goes to the caller, not to the subject.
     */
    private fun bindSubjectToDeviceTopics(
        thingName: String,
        subject: Subject<DaMqttMessage>,
        mqttClient: MqttClient
    ) {

        val subscriptions = TopicSubscribe.buildSubscriptions(
            fusionConfigurationRef.get()!!.tenant.value, thingName
        )
        try {
            // The map keys are the topic filters and the values are their QoS levels. The three
            // arrays must stay index-aligned, and they do because they come from the same map.
            mqttClient.subscribe(
                subscriptions.keys.toTypedArray(),
                subscriptions.values.toTypedArray().toIntArray(),
                subscriptions.size.let { size ->
                    Array(size) { index ->
                        IMqttMessageListener { topic, message ->
                            forwardMessage(subject, topic, message)
                        }
                    }
                })
        } catch (e: Exception) {
            Timber.tag(TAG).e(e, "Failed to subscribe -> $e")
            subject.onError(e)
        }
    }

    private fun forwardMessage(
        subject: Subject<DaMqttMessage>,
        topic: String,
        message: MqttMessage
    ) {
        Timber.tag(TAG).i("Topic $topic received update: $message")
        // MqttMessage.toString() yields the payload as text, which is forwarded together with the
        // topic.
        subject.onNext(DaMqttMessage(topic, message.toString()))
    }

    /**
     * The client id is the user id, an underscore and a random UUID, so every client created gets
     * a distinct id. blockingGet blocks the calling thread, and a failure to get the user id is
     * thrown as ServiceUnavailableException.
     */
    private fun createMqttClient(): MqttClient {
        val clientId = credentialsProvider.getUserId()
            .onErrorResumeNext(ServiceUnavailableMapper)
            .blockingGet().value + "_" + UUID.randomUUID()

        Timber.tag(TAG).d("Setting up MQTT client with id : $clientId")
        val client = MqttClient(
            DEFAULT_TEMP_SERVER_URI,
            clientId,
            MemoryPersistence()
        )
        // Bounds each blocking Paho action, such as publish or subscribe, to 10 seconds.
        client.setTimeToWait(MQTT_TIME_TO_WAIT_MILLISECONDS)
        Timber.tag(TAG).i("MqttClient created")

        // The handler is bound to this client instance, so logout and disconnect triggered by
        // events act on the client that registered them. Events are handled on the main thread.
        mqttClientLocalEventDisposable = localEventManager
            .observeEvents()
            .subscribeOn(Schedulers.single())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                LocalEventHandler(this, client),
                SubscriptionErrorLogger
            ) { logSubscriptionTerminated() }

        // The connectivity subscription exists only in reachability mode. Without it,
        // hasConnectivity never changes.
        if (mqttConnectionConfiguration.shouldReconnectOnInternetReachability) {
            mqttClientConnectivityDisposable = connectivityChecker.hasConnectivityFlow.asObservable()
                .subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ConnectivityConsumer(this))
        }
        // Registers the callback that reports lost connections through ClientCallback.
        client.setCallback(ClientCallback(this))
        return client
    }

    private fun logSubscriptionTerminated() =
        Timber.tag(TAG).e("MqttClient event subscription terminated")

    /**
     * Waits up to 200 ms for in-flight work before disconnecting. Errors are logged and swallowed,
     * and the state becomes DISCONNECTED in every case.
     */
    internal fun disconnect(mqttClient: MqttClient): Unit = with(mqttClient) {
        Timber.tag(TAG).i("disconnect, are we connected? $isConnected")
        if (isConnected) {
            try {
                disconnect(MQTT_QUIESCE_TIMEOUT)
            } catch (e: Exception) {
                Timber.tag(TAG).e("Error when closing the connection: $e")
            }
        }
        publishAndSetConnectionState(ConnectionState.DISCONNECTED)
    }

    /**
     * A reconnect is attempted only when some device streams need their topics rebound. Otherwise
     * the connection is made lazily by the next command.
     */
    internal fun doResumeInternal() {
        if (deviceSubjectMap.isEmpty()) {
            Timber.tag(TAG).d("No device subscriptions when going into foreground")
        } else {
            handleReconnect()
        }
    }

    /**
     * Acquires a connected client, resubscribes every live subject's topics, then reports
     * CONNECTED and publishes MQTTReconnected. If the client cannot be acquired, every subject
     * errors with ServiceUnavailableException, both maps are cleared and the state becomes
     * DISCONNECTED.
     */
    private fun handleReconnect() {
        Timber.tag(TAG).w("handleReconnect")
        // Without connectivity nothing is tried here. In reachability mode, a later connectivity
        // change calls resumeInternal again.
        if (!hasConnectivity.get()) {
            Timber.tag(TAG)
                .w("Seems like there is no connectivity. Let's wait for connectivity...")
            return
        }

        mqttClientObservable
            .flatMapCompletable { mqttClient ->
                Timber.tag(TAG).v("Reconnected with ${deviceSubjectMap.size} subjects")
                // Works on a copy of the entries that have non-null values, taken when the client
                // becomes available.
                val map = deviceSubjectMap.filterNotNullValues()
                map.forEach { content ->
                    bindSubjectToDeviceTopics(
                        content.key.thingName.value,
                        content.value,
                        mqttClient
                    )
                }
                Completable.complete()
            }
            .subscribe({
                onReconnected()
            }, {
                val throwable = ServiceUnavailableException(it.message.toString(), it)
                deviceSubjectMap.values.forEach { subject ->
                    subject.onError(throwable)
                }
                deviceSubjectMap.clear()
                deviceObservableMap.clear()
                Timber.tag(TAG).d("Giving up on trying to reconnect $throwable")
                publishAndSetConnectionState(ConnectionState.DISCONNECTED)
            })
    }

    /**
     * This mapper has a side effect: every failed client acquisition also sets the state to
     * DISCONNECTED.
     */
    private fun toServiceUnavailable(throwable: Throwable): ServiceUnavailableException {
        publishAndSetConnectionState(ConnectionState.DISCONNECTED)
        return ServiceUnavailableException(throwable.message.toString(), throwable)
    }

    private fun onReconnected() {
        publishAndSetConnectionState(ConnectionState.CONNECTED)
        localEventManager.publishEvent(MQTTReconnected)
    }

    internal fun logMqttPublishing(topic: String, qos: QoS, data: String, messageId: Int) {
        Timber.tag(TAG)
            .i(
                "Publishing to topic $topic " +
                        "Qos: $qos " +
                        "message id: $messageId :" +
                        data
            )
    }

    /**
     * Subjects are completed and the client disconnected only when it is connected or connecting.
     * After that, every path disposes both registrations, removes the callback so a later
     * connectionLost cannot schedule a reconnect, closes the client and resets the lazy value. The
     * device streams themselves end through observeTerminalEvents, which reacts to
     * UserLogoutEvent.
     */
    internal fun logout(mqttClient: MqttClient) {
        Timber.tag(TAG).d("Performing Logout...")
        if (mqttClient.isConnected or (connectionSubject.value == ConnectionState.CONNECTING)) {
            deviceSubjectMap.values.forEach(Subject<DaMqttMessage>::onComplete)
            deviceSubjectMap.clear()
            disconnect(mqttClient)
            Timber.tag(TAG).i("Disconnected due user logout")
        }

        mqttClientLocalEventDisposable?.dispose()
        mqttClientConnectivityDisposable?.dispose()
        mqttClient.setCallback(null)
        try {
            mqttClient.close()
        } catch (e: MqttException) {
            Timber.tag(TAG).e(e, "Error while closing mqttClient")
        }
        // Reset lazy
        Timber.tag(TAG).i("Resetting the mqtt client. A fresh one will be re-created.")
        resettableLazyMqttClient.reset()
    }

    /**
     * Topics are unsubscribed but the subjects stay in deviceSubjectMap, and the connection stays
     * open, so resume can rebind the same streams.
     */
    internal fun pause() {
        pauseInternal()
        isPaused.set(true)
    }

    /**
     * Unsubscribes every live device's topics without removing its subject. If the configuration
     * is missing, or any unsubscribe throws, the error is logged and the remaining devices are
     * skipped.
     */
    private fun pauseInternal() {
        Timber.tag(TAG).w("Pause or background so unsubscribe if needed")
        if (deviceSubjectMap.isEmpty()) {
            Timber.tag(TAG).d("No device subscriptions when going into background")
        } else {
            try {
                val config = fusionConfigurationRef.getOrThrow(DaNoConfigurationException())
                deviceSubjectMap.filterNotNullValues().entries
                    .forEach { content ->
                        val keys = TopicSubscribe.buildSubscriptions(
                            config.tenant.value, content.key.thingName.value
                        )
                        mqttClient.safeUnsubscribe(keys.keys.toTypedArray())
                        Timber.tag(TAG).d("Device ${content.key} removed from subscription")
                    }
            } catch (e: Exception) {
                Timber.tag(TAG).e("Failed to get configuration during pause")
                return
            }
        }
    }

    /**
     * Emits only when the state changes. Repeated CONNECTED calls, such as one after each port
     * command, do not reach observers. The read and the write are separate steps, not one atomic
     * change.
     */
    internal fun publishAndSetConnectionState(connectionState: ConnectionState) {
        val oldState = connectionSubject.value
        Timber.tag(TAG).i("Current connection state $connectionState")
        if (oldState != connectionState) {
            Timber.tag(TAG).i("Changing connection state to $connectionState")
            connectionSubject.onNext(connectionState)
        }
    }

    internal fun resume() {
        isPaused.set(false)
        resumeInternal()
    }

    /**
     * Runs on the injected scope after `delay` ms. Example: a lost connection in reachability mode
     * calls this with 800. If another call arrives 300 ms later, the first job is cancelled and
     * only the new one runs doResumeInternal.
     */
    internal fun resumeInternal(delay: Long = 0L) {
        resumeInternalJob?.cancel()
        resumeInternalJob = scope.launch {
            delay(delay)
            doResumeInternal()
        }
    }

    internal fun handleOnConnectivityChange(connected: Boolean) {
        Timber.tag(TAG).w("Connectivity changed: connected: $connected")
        // compareAndSet(!connected, connected) succeeds only when the value flips. For example,
        // with the flag true, an incoming true fails the CAS (false to true) and nothing happens,
        // while an incoming false succeeds (true to false) and leads to pauseInternal. The flag is
        // updated even while paused.
        if (hasConnectivity.compareAndSet(!connected, connected)) {
            if (isPaused.get()) {
                Timber.tag(TAG).w("App is paused, ignoring connectivity changed")
            } else {
                if (connected) {
                    resumeInternal()
                } else {
                    pauseInternal()
                }
            }
        }
    }

    /**
     * Authentication travels in the WebSocket headers: authorizer name, signature, bearer token,
     * content type and tenant. Only the header names are logged.
     */
    @Suppress("DEPRECATION")
    private fun createMqttConnectOptions(mqttConnectionInfo: MqttConnectionInfo): MqttConnectOptions {
        val connOpts = MqttConnectOptions()
        val customHeaders = Properties()
        customHeaders.setProperty(HEADER_CUSTOM_AUTHORIZER_NAME, CUSTOM_AUTHORIZER)
        customHeaders.setProperty(HEADER_CUSTOM_AUTHORIZER_SIGNATURE, mqttConnectionInfo.mqttSignature.value)
        customHeaders.setProperty(HEADER_TOKEN_HEADER, "$BEARER ${mqttConnectionInfo.accessToken.value}")
        customHeaders.setProperty(HEADER_CONTENT_TYPE, APPLICATION_JSON)
        customHeaders.setProperty(HEADER_TENANT, mqttConnectionInfo.tenant.value)
        Timber.tag(TAG).i("Websocket headers: ${customHeaders.keys}")
        connOpts.customWebSocketHeaders = customHeaders
        connOpts.connectionTimeout = MQTT_CONNECTION_TIMEOUT_SECONDS
        // Paho's own reconnect is off. Reconnection goes through ClientCallback.connectionLost and
        // resumeInternal instead.
        connOpts.isAutomaticReconnect = false

        connOpts.keepAliveInterval = MQTT_CONNECTION_KEEP_ALIVE_SECONDS

        // With a clean session the broker keeps no subscriptions across connections, which is why
        // handleReconnect subscribes each device's topics again.
        connOpts.isCleanSession = true

        // Paho connects to the URIs in serverURIs, not to the URI the client was constructed with.
        connOpts.serverURIs = arrayOf(mqttConnectionInfo.webSocketUrl.url)

        return connOpts
    }

    /**
     * Publishes command.data unchanged to the command's shadow topic. It completes once publish
     * returns and errors on any exception.
     */
    class DeviceCommandPublisher(
        private val command: RemoteControlCommand,
        private val impl: DaMqttClientImpl,
    ) : Function<MqttClient, Completable> {

        override fun apply(mqttClient: MqttClient): Completable {
            return publishDeviceCommand(mqttClient)
        }

        private fun publishDeviceCommand(mqttClient: MqttClient): Completable {
            return Completable.create { emitter ->
                publishCommand(command, mqttClient, impl, emitter)
            }
        }

        private fun publishCommand(
            command: RemoteControlCommand,
            mqttClient: MqttClient,
            impl: DaMqttClientImpl,
            emitter: CompletableEmitter
        ) {
            val message = MqttMessage(command.data.encodeToByteArray())
            // The enum ordinal is used as the MQTT QoS level, so QoS must declare its constants in
            // the order of levels 0, 1, 2. MqttMessage rejects any value outside 0 to 2.
            message.qos = command.qoS.ordinal
            try {
                mqttClient.publish(command.shadowTopic, message)
                impl.logMqttPublishing(
                    command.shadowTopic,
                    command.qoS, command.data, message.id)
                emitter.onComplete()
            } catch (e: MqttPersistenceException) {
                Timber.tag(TAG).e(
                    e,
                    "publishDeviceCommand MqttPersistenceException " + e.message
                )
                emitter.tryOnError(e)
            } catch (e: Exception) {
                Timber.tag(TAG)
                    .e(e, "publishDeviceCommand Exception " + e.message)
                emitter.tryOnError(e)
            }
        }
    }

    /**
     * Adds a correlation id and a request time to the port command, serializes it with the
     * client's Gson, and publishes it under the tenant's topic.
     */
    class PortCommandPublisher(
        private val command: RemotePortCommand,
        private val mqttClient: DaMqttClientImpl,
    ) : Function<MqttClient, Single<CorrelationId>> {
        override fun apply(t: MqttClient): Single<CorrelationId> {
            return publishDevicePortCommand(t)
        }

        private fun publishDevicePortCommand(mqttClient: MqttClient): Single<CorrelationId> {
            return Single.create { emitter ->
                publishPortCommand(command, this.mqttClient, mqttClient, emitter)
            }
        }

        private fun publishPortCommand(
            command: RemotePortCommand,
            psmMqttClient: DaMqttClientImpl,
            mqttClient: MqttClient,
            emitter: SingleEmitter<CorrelationId>) {
            // A new id is generated for each publish. The same value is stored on the command and
            // emitted to the caller so replies can be matched.
            val correlationId = UInt.generateId()
            try {
                val start = System.currentTimeMillis()
                command.correlationId = correlationId
                //This will record the request publish time.
                command.setRequestTime()
                val commandJson = command.toJson(psmMqttClient.gson)
                // The tenant and topicPublish are joined with no separator. For example, tenant
                // "t1" with topicPublish "/x" gives "t1/x".
                val topic = psmMqttClient.fusionConfigurationRef.getOrThrow(DaNoConfigurationException())
                    .tenant.value + command.topicPublish

                Timber.tag(TAG)
                    .i(
                        "TIME TRACKING START - Trying to publish Ncp Command ${command.commandName}" +
                                "at ${formatter.format(command.requestTime.value)}" +
                                "with cid $correlationId and data ${command.data}"
                    )

                // A null JSON throws here, and the catch block turns it into an error on the
                // Single, like a missing configuration or a failed publish.
                val message = MqttMessage(commandJson!!.encodeToByteArray())
                message.qos = command.qos.ordinal
                mqttClient.publish(topic, message)
                // A successful publish is taken as proof of a live connection, so the state is set
                // to CONNECTED before the Single succeeds.
                psmMqttClient.publishAndSetConnectionState(ConnectionState.CONNECTED)
                emitter.onSuccess(CorrelationId(correlationId))
                psmMqttClient.logMqttPublishing(
                    topic, command.qos, commandJson, message.id)
                val stop = System.currentTimeMillis()
                val duration = stop - start
                Timber.tag(TAG).i("TIME TRACKING END - Publish Ncp Command with cid " + correlationId + " took " + duration + " ms")
            } catch (e: Exception) {
                Timber.tag(TAG)
                    .e(e, "publishDeviceCommand Exception " + e.message)
                emitter.tryOnError(e)
            }
        }

    }

    object ClientAcquireErrorLogger : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            Timber.tag(TAG).e("Error when acquiring connected mqtt client " + throwable)
        }
    }

    /**
     * Removing the cached entry makes the next observeDevice call build a new observable instead
     * of returning the failed one.
     */
    class DeviceObservableErrorHandler(
        private val impl: DaMqttClientImpl,
        private val remoteControlInfo: RemoteControlInfo,
    ) : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            impl.deviceObservableMap.remove(remoteControlInfo)
            Timber.tag(TAG).i("doOnError observeDevice, removed observable")
        }
    }

    object DeviceSubscribeLogger : Consumer<Disposable> {
        override fun accept(t: Disposable) {
            Timber.tag(TAG).i("doOnSubscribe observeDevice")
        }

    }

    class TerminalEventFilter(
        private val deviceId: DeviceId
    ) : Predicate<LocalEvent> {
        /**
         * Returns true, meaning keep skipping, for every event except a DeviceDeletedEvent with
         * this deviceId and any UserLogoutEvent. For example, a DeviceDeletedEvent for another
         * device returns true and is skipped.
         */
        override fun test(t: LocalEvent): Boolean {
            Timber.tag(TAG).i("Got device event $t")
            return if (t is DeviceDeletedEvent) {
                t.deviceId != deviceId
            } else {
                t !is UserLogoutEvent
            }
        }
    }

    class LocalEventHandler(
        private val impl: DaMqttClientImpl,
        private val mqttClient: MqttClient) : Consumer<LocalEvent> {
        override fun accept(t: LocalEvent) {
            handleEvent(t)
        }

        private fun handleEvent(localEvent: LocalEvent) {
            Timber.tag("MQTT-client").i("MqttClient got event $localEvent")

            // ResourceAcceptedEvent has no `is`, so it is matched by equality, not by type. For
            // these events an active or pending connection is dropped and the cached connection
            // info invalidated. resumeInternal then reconnects with fresh info and rebinds the
            // topics.
            when (localEvent) {
                is UserLogoutEvent -> impl.logout(mqttClient)
                is DeviceOnboardedEvent, ResourceAcceptedEvent -> if ((mqttClient.isConnected or (impl.connectionSubject.value == ConnectionState.CONNECTING))) {
                    impl.disconnect(mqttClient)
                    impl.credentialsProvider.invalidateMqttConnectionInfo()
                    Timber.tag("MQTT-client").w(
                        "Disconnected due new user devices might have changed, will reconnect"
                    )
                    impl.resumeInternal()
                }

                is InBackgroundEvent -> impl.pause()
                is InForegroundEvent -> impl.resume()
                else -> Unit
            }
        }
    }

    object SubscriptionErrorLogger : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            Timber.tag(TAG).e("MqttClient event subscription got error $t")
        }
    }

    class ConnectivityConsumer(private val impl: DaMqttClientImpl) : Consumer<Boolean> {
        override fun accept(t: Boolean) {
            impl.handleOnConnectivityChange(t)
        }
    }

    /**
     * Messages are delivered through the per-topic listeners set in bindSubjectToDeviceTopics, so
     * the message and delivery callbacks are left empty.
     */
    class ClientCallback(private val impl: DaMqttClientImpl) : MqttCallback {
        override fun connectionLost(cause: Throwable) {
            Timber.tag("MQTT-client").e("Disconnected due to $cause")
            // A connection lost while paused is not followed by a reconnect. resume() handles it
            // later through doResumeInternal.
            if (impl.isPaused.get()) {
                Timber.tag("MQTT-client").d("connectionLost isPaused = true")
            } else {
                impl.publishAndSetConnectionState(ConnectionState.DISCONNECTED)
                // The reconnect is posted to the main-thread handler, so it runs after this Paho
                // callback has returned.
                impl.handler.post { scheduleReconnect(impl) }
            }
        }

        override fun messageArrived(topic: String, message: MqttMessage) {

        }

        override fun deliveryComplete(token: IMqttDeliveryToken) {

        }

        /**
         * In reachability mode there is a short wait before resuming. Otherwise the resume starts
         * immediately, and in both cases later calls replace the pending one.
         */
        private fun scheduleReconnect(impl: DaMqttClientImpl) {
            if (impl.mqttConnectionConfiguration.shouldReconnectOnInternetReachability) {
                // Resume after a short delay
                impl.resumeInternal(WAIT_TIME_ON_CONNECTIVITY_CHANGE)
            } else {
                impl.resumeInternal()
            }
        }
    }

    /**
     * Turns a failure to get the user id into ServiceUnavailableException, which blockingGet in
     * createMqttClient then throws.
     */
    object ServiceUnavailableMapper : Function<Throwable, SingleSource<out UserId>> {
        override fun apply(t: Throwable): SingleSource<out UserId> {
            return Single.error(ServiceUnavailableException(t.message.toString(), t))
        }
    }

    companion object {
        private val TAG = "MQTT-client"
        private const val MQTT_CONNECTION_TIMEOUT_SECONDS = 10
        private const val MQTT_CONNECTION_KEEP_ALIVE_SECONDS = 30
        /**
         * Seconds allowed for a whole command call, including acquiring a connected client.
         */
        private const val MQTT_PUBLISH_COMMAND_TIMEOUT = 10L
        private const val MQTT_TIME_TO_WAIT_MILLISECONDS: Long = 10000 //10s
        /**
         * Delay in ms before resuming after a lost connection in reachability mode.
         */
        private const val WAIT_TIME_ON_CONNECTIVITY_CHANGE = 800L
        private const val MQTT_QUIESCE_TIMEOUT: Long = 200
        /**
         * One exception instance is created once and shared by every command timeout.
         */
        private val TIMEOUT_ERROR = Completable.error(TimeoutException("Failed to publish message for 10 seconds, this most likely due to too many concurrent requests"))

        private const val HEADER_TENANT = "tenant"
        private const val HEADER_CUSTOM_AUTHORIZER_SIGNATURE = "x-amz-customauthorizer-signature"
        private const val HEADER_CUSTOM_AUTHORIZER_NAME = "x-amz-customauthorizer-name"
        private const val CUSTOM_AUTHORIZER = "CustomAuthorizer"
        private const val DEFAULT_TEMP_SERVER_URI = "wss://localhost.com"
        private const val BEARER = "Bearer"
        private const val HEADER_TOKEN_HEADER = "token-header"
        private const val HEADER_CONTENT_TYPE = "content-type"
        private const val APPLICATION_JSON = "application/json"
        /**
         * Formats the command's request time in the publish log line.
         */
        private val formatter : DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS")
    }
}
