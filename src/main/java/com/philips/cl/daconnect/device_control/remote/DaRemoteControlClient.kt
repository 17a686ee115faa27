/*
 * Controls and observes remote devices over MQTT, and fetches the full shadow snapshot over HTTP.
 * Port requests go out as NCP commands. Each one waits for an MQTT connection, publishes the
 * command, then picks the device's NCP reply out of the device topic by correlation id. It retries
 * while the client API reports busy, times out after 30 seconds and is handed to the device's
 * queue from getQueueFor. Shadow state and update rejections are parsed from the device's MQTT
 * topics and shared per device through ConcurrentHashMaps keyed by RemoteControlInfo. A map entry
 * is dropped when its shared stream is disposed, completes or fails. Port observation merges
 * pushed UPDATE_PORT events with re-fetches driven by a timer and by MQTT reconnects.
 */
package com.philips.cl.daconnect.device_control.remote

import android.annotation.SuppressLint
import androidx.annotation.VisibleForTesting
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.ToNumberPolicy.LONG_OR_DOUBLE
import com.google.gson.reflect.TypeToken
import com.philips.cl.daconnect.CallSingleMapper
import com.philips.cl.daconnect.DeviceStateObservable
import com.philips.cl.daconnect.core.broadcast.Empty
import com.philips.cl.daconnect.core.broadcast.EventManager
import com.philips.cl.daconnect.core.broadcast.LocalEvent
import com.philips.cl.daconnect.core.broadcast.MQTTReconnected
import com.philips.cl.daconnect.core.configuration.FusionConfiguration
import com.philips.cl.daconnect.core.device.RemoteControlInfo
import com.philips.cl.daconnect.core.device.RemoteControllableDevice
import com.philips.cl.daconnect.core.error.BadResponseException
import com.philips.cl.daconnect.core.error.DaNoConfigurationException
import com.philips.cl.daconnect.core.error.DeviceUnavailableException
import com.philips.cl.daconnect.core.error.PlatformHTTPRequestException
import com.philips.cl.daconnect.core.error.ResponseTimeoutException
import com.philips.cl.daconnect.core.error.ServiceUnavailableException
import com.philips.cl.daconnect.device_control.mappers.DeviceShadowMapper
import com.philips.cl.daconnect.device_control.mappers.ErrorResponseDocumentMapper
import com.philips.cl.daconnect.device_control.mappers.NcpHeaderResponseMapper
import com.philips.cl.daconnect.device_control.model.ConnectionState
import com.philips.cl.daconnect.device_control.model.ConnectionState.CONNECTED
import com.philips.cl.daconnect.device_control.model.CorrelationId
import com.philips.cl.daconnect.device_control.model.DeviceState
import com.philips.cl.daconnect.device_control.model.DeviceStateError
import com.philips.cl.daconnect.device_control.model.NcpException
import com.philips.cl.daconnect.device_control.model.NcpHeader
import com.philips.cl.daconnect.device_control.model.internal.DeviceShadowDocument
import com.philips.cl.daconnect.device_control.model.internal.ErrorResponseDocument
import com.philips.cl.daconnect.device_control.model.internal.NcpHeaderResponse
import com.philips.cl.daconnect.device_control.model.internal.NcpStatusCode
import com.philips.cl.daconnect.device_control.model.internal.PortInfoResponse
import com.philips.cl.daconnect.device_control.model.internal.PortResponse
import com.philips.cl.daconnect.device_control.model.internal.QoS
import com.philips.cl.daconnect.device_control.model.internal.TopicSubscribe
import com.philips.cl.daconnect.device_control.model.remote.ControlCommand.GetCurrentState
import com.philips.cl.daconnect.device_control.model.remote.RemoteControlCommand
import com.philips.cl.daconnect.device_control.model.remote.port.Direction
import com.philips.cl.daconnect.device_control.model.remote.port.Direction.READ
import com.philips.cl.daconnect.device_control.model.remote.port.Direction.WRITE
import com.philips.cl.daconnect.device_control.model.remote.port.MessageType
import com.philips.cl.daconnect.device_control.model.remote.port.Port
import com.philips.cl.daconnect.device_control.model.remote.port.PortCommandName
import com.philips.cl.daconnect.device_control.model.remote.port.PortCommandName.GET_PORT
import com.philips.cl.daconnect.device_control.model.remote.port.PortCommandName.SET_PORT
import com.philips.cl.daconnect.device_control.model.remote.port.PortInfo
import com.philips.cl.daconnect.device_control.model.remote.port.RemotePortCommand
import com.philips.cl.daconnect.device_control.model.remote.port.RequestResult.BUSY
import com.philips.cl.daconnect.device_control.model.remote.port.RequestResult.ERROR
import com.philips.cl.daconnect.device_control.model.remote.port.RequestResult.SUCCESS
import com.philips.cl.daconnect.device_control.mqtt.DaMqttClient
import com.philips.cl.daconnect.device_control.queue.DaIoTQueue
import com.philips.cl.daconnect.device_control.queue.TaskQueueImpl
import com.philips.cl.daconnect.extensions.asSingle
import com.philips.cl.daconnect.extensions.cacheOnSuccess
import com.philips.cl.daconnect.extensions.complete
import com.philips.cl.daconnect.extensions.endsWithAnyOf
import com.philips.cl.daconnect.extensions.measureTime
import com.philips.cl.daconnect.extensions.retry
import com.philips.cl.daconnect.extensions.mapError
import com.philips.cl.daconnect.extensions.resetCall
import com.philips.cl.daconnect.extensions.model.RandomDelay
import com.philips.cl.daconnect.extensions.model.Range

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.observers.DisposableObserver
import io.reactivex.rxjava3.schedulers.Schedulers

import okhttp3.OkHttpClient
import okhttp3.Request

import timber.log.Timber

import java.time.Duration
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicReference

import kotlin.time.DurationUnit

/**
 * Takes its MQTT, HTTP and Gson collaborators from the caller. fusionConfigurationRef is read only
 * when getDeviceState runs, to find the platform base URL. localEventManager supplies the
 * reconnect events that re-fetch observed ports. daIotQueueFactory builds a device's queue the
 * first time that device is used.
 */
@VisibleForTesting
class DaRemoteControlClient(
    private val gson: Gson,
    private val mqttClient: DaMqttClient,
    private val httpClient: OkHttpClient,
    private val fusionConfigurationRef: AtomicReference<FusionConfiguration>,
    private val localEventManager: EventManager<LocalEvent>,
    private val daIotQueueFactory: DaIotQueueFactory = RemoteIotQueueFactory()
) : DaIoTRemoteControlClient {

    /*
        Holds a map of all iot queues per device,
        This is responsible for maintaining a queue for operations per device
     */
    private val datIoTQueueMap: ConcurrentHashMap<RemoteControlInfo, DaIoTQueue> = ConcurrentHashMap()

    /**
     * computeIfAbsent on the ConcurrentHashMap is atomic, so concurrent first calls for the same
     * RemoteControlInfo get one shared queue and the factory runs once per key.
     */
    private fun getQueueFor(remoteControlInfo: RemoteControlInfo): DaIoTQueue {
        return datIoTQueueMap.computeIfAbsent(remoteControlInfo) { deviceRemoteControlId ->
            daIotQueueFactory.createQueueFor(deviceRemoteControlId)
        }
    }

    /*
        Gson to use with Number strategy, will parse Json numbers into LONG types,
        or DOUBLE types when they are not integral
     */
    private val gsonWithNumberStrategy = GsonBuilder()
        .setObjectToNumberStrategy(LONG_OR_DOUBLE)
        .create()

    /**
     * Used for shadow documents arriving over MQTT; the HTTP path in DeviceStateFetcher builds its
     * own DeviceShadowMapper.
     */
    private val deviceStateMapper = DeviceShadowMapper()
    /**
     * Turns ErrorResponseDocument from both the get-rejected and the update-rejected topics into
     * DeviceStateError.
     */
    private val deviceErrorStateMapper = ErrorResponseDocumentMapper()

    /*
        Map's providing access to (multicasted) device shadow and error observables per device,
        these are responsible for:
        1. To ensure only a single mqtt shadow subscription is active per remote control id (or device id)
        2. To return the same hot shared observable given the same remote control id (or device id)
     */
    private val deviceStateSubscriptionMap = ConcurrentHashMap<RemoteControlInfo, Observable<DeviceState>>()
    private val deviceErrorSubscriptionMap = ConcurrentHashMap<RemoteControlInfo, Observable<DeviceStateError>>()
    /**
     * Nothing in this class removes entries here, so the first Single built for a device is the
     * one allPorts returns for the lifetime of this client.
     */
    private val deviceAllPortSingleMap = ConcurrentHashMap<RemoteControlInfo, Single<List<PortInfo>>>()

    /**
     * Checks the port is READ before anything is sent. It then fetches the current port once and
     * continues with the observePort overload that takes that Port as its starting value. The
     * getPort Single is built at once, but andThen subscribes it only after the direction check
     * completes.
     */
    override fun observePort(device: RemoteControllableDevice, portInfo: PortInfo): Observable<Port> {
        return validatePortDirection(portInfo, READ)
            .andThen(getPort(device, portInfo.portName))
            .flatMapObservable { observePort(device, it) }
            .subscribeOn(Schedulers.single())
    }

    /**
     * A direction mismatch fails with CLIENT_API_WRONG_PORT_DIRECTION without any MQTT traffic.
     */
    override fun getPort(device: RemoteControllableDevice, portInfo: PortInfo): Single<Port> {
        return validatePortDirection(portInfo, READ)
            .andThen(getPort(device, portInfo.portName))
    }

    override fun setPort(
        device: RemoteControllableDevice,
        portInfo: PortInfo,
        properties: Map<String, Any?>
    ): Completable {
        // Writes need a WRITE port; a READ port fails here before setPort publishes anything.
        return validatePortDirection(portInfo, WRITE)
            .andThen(setPort(device, portInfo.portName, properties))
    }

    /**
     * Completes on the first CONNECTED state seen on the connection stream. Until then, every
     * command chained after it waits.
     */
    private fun awaitConnected(): Completable = mqttClient.observeConnectionState()
        .filter { it == CONNECTED }
        .take(1)
        .complete()

    /**
     * Builds the shadow stream for one device from its MQTT messages. Accepted get and update
     * replies are folded into one running shadow document. A get-rejected reply ends the stream
     * with an error.
     */
    private fun createDeviceStateObservable(remoteControlInfo: RemoteControlInfo): Observable<DeviceState> =
        mqttClient.observeDevice(remoteControlInfo)
            .filter {
                // UPDATE_REJECTED is not listed, so update rejections never reach this stream;
                // createDeviceUpdateRejectObservable handles them.
                it.topic.endsWithAnyOf(
                    TopicSubscribe.GET_ACCEPTED.ending,
                    TopicSubscribe.UPDATE_ACCEPTED.ending,
                    TopicSubscribe.GET_REJECTED.ending,
                    ignoreCase = true
                )
            }
            .map {
                // Both accepted topics parse as a DeviceShadowDocument; only the get-rejected
                // topic takes the error branch.
                if (!it.topic.endsWith(TopicSubscribe.GET_REJECTED.ending, ignoreCase = true)) {
                    parseOrThrow(gson, it.message, DeviceShadowDocument::class.java)
                } else {
                    val errorDocument = parseOrThrow(gson, it.message, ErrorResponseDocument::class.java)
                    val deviceStateError = deviceErrorStateMapper.toDomainModel(errorDocument)
                    Timber.e("Error when trying to observe device state $deviceStateError")
                    // Throwing inside map terminates the shared shadow stream with this error. The
                    // doOnError in observeDeviceState then drops the cached observable.
                    throw DeviceUnavailableException("Subscribe to device failed.", null, deviceStateError)
                }
            }
            .scan { acc: DeviceShadowDocument, shadowDocument: DeviceShadowDocument -> acc.merge(shadowDocument) }
            .map {
                // The value here is the running fold of every accepted shadow so far. scan passes
                // the first document on unchanged and merges each later one into the accumulator.
                Timber.tag(TAG).v("Merged shadow document -> $it")
                deviceStateMapper.toDomainModel(it)
            }
            .doOnDispose { Timber.tag(TAG).v("Disposing this Device state observer") }
            .doOnComplete { Timber.tag(TAG).v("OnComplete this Device state observer") }

    /**
     * Parses update-rejected messages into DeviceStateError items; parse failures become
     * BadResponseException through parseOrThrow and end the stream.
     */
    private fun createDeviceUpdateRejectObservable(remoteControlInfo: RemoteControlInfo):
            Observable<DeviceStateError> =
        mqttClient.observeDevice(remoteControlInfo)
            .filter { it.topic.endsWith(TopicSubscribe.UPDATE_REJECTED.ending, ignoreCase = true) }
            .map { parseOrThrow(gson, it.message, ErrorResponseDocument::class.java) }
            .map { deviceErrorStateMapper.toDomainModel(it) }
            .doOnDispose {
                Timber.tag(TAG).v("Disposing this Device error observer")
            }

    /**
     * Bridges an NCP reply stream to a Completable. The first SUCCESS completes the emitter and
     * disposes the observer, which unsubscribes from the MQTT reply stream.
     */
    private fun createNcpHeaderDisposableObserver(emitter: CompletableEmitter): DisposableObserver<NcpHeader> =
        object : DisposableObserver<NcpHeader>() {
            override fun onNext(ncpHeader: NcpHeader) {

                Timber.tag(TAG).v("onNext -> $ncpHeader")

                // ERROR and BUSY fail the emitter but do not dispose the observer. Disposal then
                // comes from the emitter's cancellable, which setPort wires to dispose().
                when (ncpHeader.requestResult) {
                    SUCCESS -> {
                        emitter.onComplete()
                        dispose()
                    }
                    ERROR -> emitter.onError(NcpException(ncpHeader.ncpStatusCode))
                    BUSY -> emitter.onError(NcpException(ncpHeader.ncpStatusCode))
                }
            }

            override fun onError(e: Throwable) {
                Timber.tag(TAG).e("onError -> $e")
                // tryOnError does nothing if the emitter is already terminated or disposed,
                // instead of routing the error to the global RxJava handler.
                emitter.tryOnError(e)
            }

            // Upstream completion only logs. The emitter stays pending, and the caller's 30-second
            // timeout is what ends it.
            override fun onComplete() {
                Timber.tag(TAG).i("NcpHeaderDisposable Completable onComplete")
            }
        }

    /**
     * Single version of the bridge above. On SUCCESS, mapper turns the matching NcpHeader into the
     * emitted value; error handling and disposal work the same way.
     */
    private fun <T> createNcpHeaderDisposableObserver(
        emitter: SingleEmitter<T>,
        mapper: (NcpHeader) -> T
    ): DisposableObserver<NcpHeader> =
        object : DisposableObserver<NcpHeader>() {
            override fun onNext(ncpHeader: NcpHeader) {

                Timber.tag(TAG).v("onNext -> $ncpHeader")

                when (ncpHeader.requestResult) {
                    SUCCESS -> {
                        emitter.onSuccess(mapper(ncpHeader))
                        dispose()
                    }
                    ERROR -> emitter.onError(NcpException(ncpHeader.ncpStatusCode))
                    BUSY -> emitter.onError(NcpException(ncpHeader.ncpStatusCode))
                }
            }

            override fun onError(e: Throwable) {
                Timber.tag(TAG).e("onError ->  $e")

                emitter.tryOnError(e)
            }

            override fun onComplete() {
                Timber.tag(TAG).i("NcpHeaderDisposable Single onComplete")
            }
        }


    /**
     * Waits for the MQTT connection before publishing, so a command issued while disconnected is
     * held rather than sent. The single item emitted is the correlation id of the sent command.
     */
    private fun createNcpPortCommandObservable(command: RemotePortCommand): Observable<CorrelationId> = awaitConnected()
        .andThen(mqttClient.executeDevicePortCommand(command))
        .toObservable()
        .subscribeOn(Schedulers.single())

    // Sends the command and emits the NCP response with the matching correlation id,
    // retrying with a random delay while the client API reports busy
    private fun createRetryingNcpCommandObservable(device: RemoteControllableDevice, command: RemotePortCommand): Observable<NcpHeader> {

        // combineLatest emits only once both sides have a value. Each later reply header is then
        // paired with the one correlation id of this command. The filter keeps replies whose
        // correlationId equals that id ignoring case, for example a reply with "AB12" matches a
        // command id "ab12"; replies to other commands on the same device topic are dropped.
        return Observable.combineLatest(
            observeNcpHeader(device),
            createNcpPortCommandObservable(command),
            BiFunction<_, _, Pair<NcpHeader, CorrelationId>> { ncpHeader, correlationId ->
                Pair(
                    ncpHeader,
                    correlationId
                )
            }
        ).filter { it.first.correlationId.equals(it.second.value, ignoreCase = true) }
            .map { it.first }
            .flatMap { ncpHeader ->
                when (ncpHeader.requestResult) {
                    SUCCESS -> {
                        // Round-trip time is measured from the command's requestTime to the
                        // reply's responseTime, for logging only.
                        val toMillis = Duration.between(command.requestTime.value, ncpHeader.responseTime).toMillis()
                        Timber.tag("TIME")
                            .d("Command ${ncpHeader.portCommandName} with cid ${ncpHeader.correlationId} took: $toMillis ms")
                        Observable.just(ncpHeader)
                    }
                    // Turning ERROR and BUSY into errors lets the retry below see the
                    // NcpStatusCode. Only CLIENT_API_BUSY matches the retry predicate, so every
                    // other failure goes straight downstream. The retry is given a random delay
                    // drawn from RANGE in milliseconds and a count of
                    // NUMBER_OF_CLIENT_API_BUSY_RETRIES.
                    ERROR -> Observable.error<NcpHeader>(NcpException(ncpHeader.ncpStatusCode))
                    BUSY -> Observable.error<NcpHeader>(NcpException(ncpHeader.ncpStatusCode))
                }
            }
            .retry(
                RandomDelay(RANGE, DurationUnit.MILLISECONDS),
                NUMBER_OF_CLIENT_API_BUSY_RETRIES.toInt(),
                { (it as? NcpException)?.ncpStatusCode == NcpStatusCode.CLIENT_API_BUSY },
                Schedulers.single()
            )
            .subscribeOn(Schedulers.single())
    }

    /**
     * Fetches the port again after [DEVICE_NCP_PING_DELAY] minutes and when the MQTT connection is re-established.
     *
     * Errors of the port requests are ignored; the observable terminates on the device's terminal events.
     */
    private fun doVirtualSubscription(device: RemoteControllableDevice, portName: String): Observable<Port> {
        // Observable.timer emits 0 once after DEVICE_NCP_PING_DELAY minutes and is seeded with
        // EMPTY_COUNT; the event stream is seeded with Empty. The first pair, (-1, Empty), is
        // dropped by the filter. A (-1, MQTTReconnected) pair passes. At 14 minutes the count
        // becomes 0 and passes. From then on every local event, reconnect or not, passes, because
        // the count stays 0.
        return Observable.combineLatest(
            Observable.timer(DEVICE_NCP_PING_DELAY, TimeUnit.MINUTES).startWithItem(EMPTY_COUNT),
            localEventManager.observeEvents().startWithItem(Empty),
            BiFunction<_, _, Pair<Long, LocalEvent>> { count, localEvent ->
                    Timber.tag("MQTT-remote").i("VirtualSubscription got event $count and $localEvent")
                return@BiFunction Pair(count, localEvent)
            }
        )
            .filter { it.first > EMPTY_COUNT || it.second == MQTTReconnected }
            .flatMap {
                // onErrorComplete turns a failed fetch into no emission, so one failed refresh
                // does not end the port observation.
                getPort(device, portName)
                    .onErrorComplete()
                    .toObservable()
            }
            .takeUntil(mqttClient.observeTerminalEvents(device.remoteControlInfo.deviceId))
            .doOnDispose {
                Timber.tag("MQTT-remote").i("doVirtualSubscription doOnDispose for port $portName")
            }
            .doOnComplete {
                Timber.tag("MQTT-remote").i("doVirtualSubscription doOnComplete")
            }
    }

    /**
     * Sends GET_ALL_PORTS and maps the successful reply's data to PortInfo entries. It uses the
     * same 30-second timeout and per-device queue as getPort.
     */
    private fun getAllPorts(device: RemoteControllableDevice): Single<List<PortInfo>> {
        return Single.create<List<PortInfo>> { emitter ->
            val observer = object : DisposableObserver<NcpHeader>() {
                override fun onNext(ncpHeader: NcpHeader) {

                    Timber.tag(TAG).v("onNext -> $ncpHeader")

                    when (ncpHeader.requestResult) {
                        SUCCESS -> {
                            // data is an untyped object, so it is serialized back to JSON and read
                            // again as a typed list. The anonymous TypeToken keeps the List
                            // element type, which erasure would otherwise lose.
                            val portInfoResponses: List<PortInfoResponse> = gson.fromJson(
                                gson.toJson(ncpHeader.data),
                                object : TypeToken<List<PortInfoResponse>>() {}.type
                            )
                            emitter.onSuccess(portInfoResponses.map { PortInfo(it.portName, it.direction) })
                            // Disposing after success unsubscribes from the retrying command
                            // stream, so later reply headers on the device topic are not
                            // processed.
                            dispose()
                        }
                        ERROR -> emitter.onError(NcpException(ncpHeader.ncpStatusCode))
                        BUSY -> emitter.onError(NcpException(ncpHeader.ncpStatusCode))
                    }
                }

                override fun onError(e: Throwable) {
                    Timber.tag(TAG).e("onError ->  $e")

                    emitter.tryOnError(e)
                }

                override fun onComplete() {
                    Timber.tag(TAG).i("NcpHeaderDisposable Single onComplete")
                }
            }

            // If the Single is disposed or times out, the inner observer is disposed, which tears
            // down the reply subscription and any pending retry.
            emitter.setCancellable {
                observer.dispose()
            }

            // subscribeWith returns the observer; the result is not needed because the cancellable
            // above holds the observer for disposal.
            createRetryingNcpCommandObservable(
                device,
                RemotePortCommand(
                    type = MessageType.COMMAND,
                    commandName = PortCommandName.GET_ALL_PORTS,
                    remoteControlInfo = device.remoteControlInfo,
                    qos = QoS.AT_LEAST_ONCE
                )
            ).subscribeWith(observer)

        }
            .subscribeOn(Schedulers.single())
            .timeout(
                30L,
                TimeUnit.SECONDS,
                Single.error(
                    ResponseTimeoutException(
                        message = "Failed to receive a response message for 30 seconds,this most likely due to too many concurrent requests or device is not online"
                    )
                )
            )
            .let { getQueueFor(device.remoteControlInfo).enqueue(it) }
    }

    /**
     * Each subscription opens its own view of the device's MQTT messages and keeps only messages
     * on the FROM_NCP topic. LONG_OR_DOUBLE parsing keeps integral numbers in the reply as Long
     * rather than Double.
     */
    private fun observeNcpHeader(device: RemoteControllableDevice): Observable<NcpHeader> =
        mqttClient.observeDevice(device.remoteControlInfo)
            .filter { it.topic.endsWith(TopicSubscribe.FROM_NCP.ending, ignoreCase = true) }
            .map { gsonWithNumberStrategy.fromJson(it.message, NcpHeaderResponse::class.java) }
            .map(NcpHeaderResponseMapper::toNcpHeader)
            .doOnDispose {
                Timber.tag(TAG).v("Disposing this Ncp header observer")
            }
            .doOnError {
                Timber.tag(TAG).v("Error in NcpHeader observable $it")
            }
            .subscribeOn(Schedulers.single())

    /**
     * Gets unsolicited port updates. It keeps only EVENT messages with the UPDATE_PORT command
     * name, decodes their data as a PortResponse and keeps those whose port name equals portName
     * ignoring case. For example, an update for "Status" reaches an observer of "status".
     */
    private fun observeNcpPortProperties(device: RemoteControllableDevice, portName: String): Observable<Map<String, Any>> =
        mqttClient.observeDevice(device.remoteControlInfo)
            .filter { it.topic.endsWith(TopicSubscribe.FROM_NCP.ending, ignoreCase = true) }
            .map { gsonWithNumberStrategy.fromJson(it.message, NcpHeaderResponse::class.java) }
            .map(NcpHeaderResponseMapper::toNcpHeader)
            .filter { it.messageType == MessageType.EVENT }
            .filter { it.portCommandName == PortCommandName.UPDATE_PORT }
            .map {
                // data is re-serialized with the default gson and parsed back with
                // gsonWithNumberStrategy, so number types in properties follow LONG_OR_DOUBLE.
                val portResponse = gsonWithNumberStrategy.fromJson(gson.toJson(it.data), PortResponse::class.java)
                Port(
                    portResponse.portName,
                    portResponse.properties
                )
            }
            .filter { it.portName.equals(portName, ignoreCase = true) }
            .map { it.properties }
            .doOnSubscribe { Timber.tag(TAG).v("Subscribing to Port $portName") }
            .doOnDispose { Timber.tag(TAG).v("Disposing this Ncp port observer") }
            .subscribeOn(Schedulers.single())

    @SuppressLint("CheckResult")
    private fun observePortUpdates(
        device: RemoteControllableDevice,
        portName: String
    ): Observable<Map<String, Any>> =
        Observable.create<Map<String, Any>> { emitter ->
            val observable = observeNcpPortProperties(device, portName)

            // Forwards every item and terminal event of the port-property stream to the outer
            // emitter unchanged; tryOnError tolerates an emitter that is already disposed.
            val disposable = object : DisposableObserver<Map<String, Any>>() {
                override fun onNext(properties: Map<String, Any>) {
                    emitter.onNext(properties)
                }

                override fun onError(e: Throwable) {
                    Timber.tag(TAG).e("observePortUpdates onError -> $e")
                    emitter.tryOnError(e)
                }

                override fun onComplete() {
                    emitter.onComplete()
                    Timber.tag(TAG).i("observePortUpdates onComplete")
                }
            }

            // Disposing the outer Observable disposes this inner observer and so ends the MQTT
            // port-property subscription.
            emitter.setCancellable {
                Timber.tag(TAG).i("observePortUpdates cancelled")
                disposable.dispose()
            }

            observable.subscribeWith(disposable)
        }
            .doOnDispose { Timber.tag(TAG).i("Disposing portObserver for $portName") }
            .subscribeOn(Schedulers.single())


    /**
     * Any exception from Gson, whether a syntax or mapping failure, is rethrown as
     * BadResponseException with the original as cause.
     */
    private fun <T> parseOrThrow(parser: Gson, data: String, classOfT: Class<T>): T =
        try {
            parser.fromJson<T>(data, classOfT)
        } catch (e: Exception) {
            throw BadResponseException("Could not parse device response", e)
        }

    /**
     * Checked only when subscribed, because it is wrapped in Completable.create; the outcome
     * depends only on the PortInfo passed in.
     */
    private fun validatePortDirection(portInfo: PortInfo, expectedDirection: Direction): Completable =
        Completable.create { emitter ->
            if (portInfo.direction == expectedDirection) {
                emitter.onComplete()
            } else {
                emitter.onError(NcpException(NcpStatusCode.CLIENT_API_WRONG_PORT_DIRECTION))
            }
        }

    /**
     * One Single per RemoteControlInfo is built and stored on the first call, with cacheOnSuccess
     * applied as it is built. Later calls for the same device return that same instance without
     * sending a new GET_ALL_PORTS.
     */
    @Suppress("UNCHECKED_CAST")
    override fun allPorts(device: RemoteControllableDevice): Single<List<PortInfo>> =
        deviceAllPortSingleMap.computeIfAbsent(device.remoteControlInfo) {
            getAllPorts(device)
                .cacheOnSuccess()
        }

    /**
     * Reads the current configuration, with DaNoConfigurationException passed to asSingle as the
     * error, then fetches the shadow over HTTP through DeviceStateFetcher.
     */
    @SuppressLint("CheckResult")
    override fun getDeviceState(device: RemoteControllableDevice): Single<DeviceState> =
        fusionConfigurationRef
            .asSingle(DaNoConfigurationException())
            .flatMap(DeviceStateFetcher(device, this))
            .subscribeOn(Schedulers.single())

    /**
     * Static nested class holding the device and client, used as the flatMap function that turns a
     * configuration into the HTTP shadow request.
     */
    private class DeviceStateFetcher(
        private val device: RemoteControllableDevice,
        private val client: DaRemoteControlClient
    ) : Function<FusionConfiguration, Single<DeviceState>> {

        override fun apply(configuration: FusionConfiguration): Single<DeviceState> {
            val deviceId = device.remoteControlInfo.deviceId

            // Appends path segments to the platform base URL, so for deviceId value "abc" the
            // request goes to the base URL followed by /device/abc/shadow.
            val deviceShadowUrl = configuration.archPlatformBaseUrl.newBuilder()
                .addPathSegment("device")
                .addPathSegment(deviceId.value)
                .addPathSegment("shadow")
                .build()

            val request = Request.Builder()
                .url(deviceShadowUrl)
                .get()
                .build()

            // The call is turned into a Single, its body is read through CallSingleMapper with the
            // client's Gson as a DeviceShadowDocument and mapped to DeviceState. Any failure on
            // the way is translated by mapToServiceError.
            return client.httpClient.newCall(request).resetCall()
                .flatMap(CallSingleMapper<Any, Any>(client.gson) as Function<Any, Single<DeviceShadowDocument>>)
                .map { DeviceShadowMapper().toDomainModel(it) }
                .mapError(::mapToServiceError)
        }

        companion object {

            /**
             * Maps each failure to a domain error. HTTP 404 becomes DeviceUnavailableException
             * carrying a DeviceStateError with the same message and code, and 408 becomes
             * ResponseTimeoutException. Any other status becomes ServiceUnavailableException. A
             * missing configuration passes through as is, and any other throwable becomes
             * ServiceUnavailableException; a null message is turned into the text "null" by
             * toString.
             */
            private fun mapToServiceError(e: Throwable) =
                when (e) {
                    is PlatformHTTPRequestException -> {
                        when (e.statusCode) {
                            404 -> DeviceUnavailableException(
                                e.message,
                                e,
                                DeviceStateError(e.message, e.statusCode)
                            )
                            408 -> ResponseTimeoutException(e.message, e)
                            else -> ServiceUnavailableException(e.message, e)
                        }
                    }
                    is DaNoConfigurationException -> {
                        e
                    }
                    else -> ServiceUnavailableException(e.message.toString(), e)
                }
        }
    }

    /**
     * Passes the MQTT client's connection state straight through.
     */
    override fun observeConnectionState(): Observable<ConnectionState> =
        mqttClient.observeConnectionState()

    /**
     * Joins the shared shadow stream and the shared update-rejection stream of the same device
     * into one DeviceStateObservable.
     */
    override fun observeDevice(device: RemoteControllableDevice): Observable<Pair<DeviceState, DeviceStateError>> {
        return DeviceStateObservable(
            observeDeviceState(device),
            observeDeviceError(device)
        ) as Observable<Pair<DeviceState, DeviceStateError>>
    }

    /**
     * computeIfAbsent hands every caller for the same device the same published stream while it is
     * cached. The operators after it, and the enqueue, are applied on every call, not stored in
     * the map.
     */
    fun observeDeviceError(device: RemoteControllableDevice): Observable<DeviceStateError> =
        deviceErrorSubscriptionMap.computeIfAbsent(device.remoteControlInfo) {
            Timber.tag(TAG).v("Computing new observable for DeviceError")

            // publish().refCount() keeps one MQTT-backed upstream for all subscribers and connects
            // it when the first subscriber arrives.
            createDeviceUpdateRejectObservable(device.remoteControlInfo).publish().refCount()
        }
            .doOnDispose {
                Timber.tag(TAG).d("Disposing this shared subject for DeviceError")
                // Dispose, completion and error all remove the cached entry, so the next call
                // builds a new shared observable for the device.
                deviceErrorSubscriptionMap.remove(device.remoteControlInfo)
            }
            .doOnComplete {
                deviceErrorSubscriptionMap.remove(device.remoteControlInfo)
                Timber.tag(TAG).v("doOnComplete on DeviceError observable,  removed shared observable")
            }
            .doOnError {
                deviceErrorSubscriptionMap.remove(device.remoteControlInfo)
                Timber.tag(TAG).e("doOnError on DeviceError observable,  removed shared observable")
            }
            .let { getQueueFor(device.remoteControlInfo).enqueue(it) }

    /**
     * Returns the per-device shared shadow stream. Every subscription also asks the device for its
     * current state, so a new subscriber receives a full shadow instead of waiting for the next
     * change.
     */
    override fun observeDeviceState(device: RemoteControllableDevice): Observable<DeviceState> =
        deviceStateSubscriptionMap.computeIfAbsent(device.remoteControlInfo) {
            Timber.tag(TAG).v("Computing new observable for DeviceState")

            // The shared upstream is created once per cached entry. Removing the entry in the
            // handlers below makes the next call create a new one.
            createDeviceStateObservable(device.remoteControlInfo).publish().refCount()
    }
        .doOnSubscribe {
            // This request runs on its own subscription, separate from the subscriber. It waits
            // for CONNECTED, then 2 seconds, then sends GetCurrentState, and onErrorComplete drops
            // any send failure.
            Timber.tag(TAG).v("doOnSubscribe so request a new device state")

            //Trigger a NCP layer state update on subscribe
            awaitConnected()
                .andThen(Completable.timer(2, TimeUnit.SECONDS))
                .andThen(mqttClient.executeDeviceControlCommand(GetCurrentState(device.remoteControlInfo)).onErrorComplete())
                .subscribeOn(Schedulers.single())
                .subscribe()
        }
        .doOnDispose {
            // Removal runs for each disposing subscriber of the wrapper returned from this call.
            deviceStateSubscriptionMap.remove(device.remoteControlInfo)
            Timber.tag(TAG).v("doOnDispose on device state observable, removed shared observable")
        }
        .doOnComplete {
            deviceStateSubscriptionMap.remove(device.remoteControlInfo)
            Timber.tag(TAG).v("doOnComplete on device state observable,  removed shared observable")
        }
        .doOnError {
            deviceStateSubscriptionMap.remove(device.remoteControlInfo)
            Timber.tag(TAG).e("doOnError on device state observable,  removed shared observable")
        }

    /**
     * Starts from the given port's properties, then merges pushed updates with the periodic
     * re-fetches. mergeDelayError holds an error from one source until the other source ends. scan
     * keeps a running property map where later keys win: {pwr=1, speed=2} followed by {speed=3}
     * gives {pwr=1, speed=3}, under the port name of the newer item.
     */
    override fun observePort(device: RemoteControllableDevice, port: Port): Observable<Port> =
        Observable.mergeDelayError(
            observePortUpdates(device, port.portName)
                .startWithItem(port.properties) //Start with the properties of the current Port
                .map { Port(port.portName, it) },
            doVirtualSubscription(device, port.portName)
        )
            .scan { t1: Port, t2: Port ->
                Port(t2.portName, t1.properties + t2.properties)
            }
            .subscribeOn(Schedulers.single())
            .doOnDispose { Timber.tag("MQTT-remote").i("Disposing port observer for port ${port.portName}") }

    /**
     * Publishes the control command directly over MQTT, without the connection wait, retry,
     * timeout or device queue that port commands use.
     */
    override fun publishDeviceCommand(remoteControlCommand: RemoteControlCommand): Completable =
        mqttClient.executeDeviceControlCommand(remoteControlCommand)

    /**
     * Sends GET_PORT with data {portName: name} and emits the first matching successful reply as a
     * Port. ERROR, BUSY after the busy retries run out, or 30 seconds without a reply make the
     * Single fail. The Single also passes through measureTime and is then handed to the device's
     * queue.
     */
    fun getPort(device: RemoteControllableDevice, portName: String): Single<Port> {

        return Single.create<Port> { emitter ->
            val observer = object : DisposableObserver<NcpHeader>() {
                override fun onNext(ncpHeader: NcpHeader) {

                    Timber.tag(TAG).v("onNext -> $ncpHeader")

                    when (ncpHeader.requestResult) {
                        SUCCESS -> {
                            // Re-serializes the reply data and parses it with
                            // gsonWithNumberStrategy, so integral property values arrive as Long.
                            val portResponse =
                                gsonWithNumberStrategy.fromJson(gson.toJson(ncpHeader.data), PortResponse::class.java)
                            emitter.onSuccess(Port(portResponse.portName, portResponse.properties))
                            dispose()
                        }
                        ERROR -> emitter.onError(NcpException(ncpHeader.ncpStatusCode))
                        BUSY -> emitter.onError(NcpException(ncpHeader.ncpStatusCode))
                    }
                }

                override fun onError(e: Throwable) {
                    Timber.tag(TAG).e("onError ->  $e")

                    emitter.tryOnError(e)
                }

                override fun onComplete() {
                    Timber.tag(TAG).i("NcpHeaderDisposable Single onComplete")
                }
            }

            emitter.setCancellable {
                observer.dispose()
            }

            // The port-command and reply-matching stream is built per call, so each getPort
            // subscription publishes its own command with its own correlation id.
            createRetryingNcpCommandObservable(
                device = device,
                command = RemotePortCommand(
                    type = MessageType.COMMAND,
                    commandName = GET_PORT,
                    data = mapOf("portName" to portName),
                    remoteControlInfo = device.remoteControlInfo,
                    qos = QoS.AT_LEAST_ONCE
                )
            ).subscribeWith(observer)

        }
            .subscribeOn(Schedulers.single())
            .timeout(
                30L,
                TimeUnit.SECONDS,
                Single.error(ResponseTimeoutException(message ="Failed to receive a response message for 30 seconds, this most likely due to too many concurrent requests or device is not online"))
            )
            .measureTime("GetPort : $portName")
            .let { getQueueFor(device.remoteControlInfo).enqueue(it) }
    }

    /**
     * Sends SET_PORT and completes on the first matching SUCCESS reply. On timeout it fails with
     * TimeoutException, where getPort uses ResponseTimeoutException.
     */
    fun setPort(device: RemoteControllableDevice, portName: String, properties: Map<String, Any?>): Completable {
        return Completable.create { emitter ->
            val observer = createNcpHeaderDisposableObserver(emitter)

            emitter.setCancellable {
                observer.dispose()
            }

            createRetryingNcpCommandObservable(
                device = device,
                command = RemotePortCommand(
                    type = MessageType.COMMAND,
                    commandName = SET_PORT,
                    data = mapOf("portName" to portName) + (properties?.let {
                        // The command data nests the new values under "properties". For example,
                        // portName "air" with {pwr=1} sends {portName=air, properties={pwr=1}}.
                        mapOf(
                            "properties" to properties
                        )
                    } ?: emptyMap()),
                    remoteControlInfo = device.remoteControlInfo,
                    qos = QoS.AT_LEAST_ONCE
                )
            ).subscribeWith(observer)

        }
            .subscribeOn(Schedulers.single())
            .timeout(
                30L,
                TimeUnit.SECONDS,
                Completable.error(TimeoutException("Failed to receive a response message for 30 seconds, this most likely due to too many concurrent requests or device is not online"))
            )
            .measureTime("SetPort : $portName")
            .let { getQueueFor(device.remoteControlInfo).enqueue(it) }

    }

    /**
     * Builds the queue for a device the first time getQueueFor meets it. The default method gives
     * each device a new TaskQueueImpl.
     */
    interface DaIotQueueFactory {
        @VisibleForTesting
        fun createQueueFor(deviceRemoteControlId: RemoteControlInfo): DaIoTQueue = TaskQueueImpl()

        companion object
    }

    /**
     * Shared constants for logging, the busy-retry policy and the periodic port refresh.
     */
    companion object {
        private const val TAG = "MQTT-remote"
        private const val MQTT_REQUEST_TIMEOUT: Long = 30 //seconds
        /**
         * Passed to retry as an Int count, used only for replies with CLIENT_API_BUSY.
         */
        private const val NUMBER_OF_CLIENT_API_BUSY_RETRIES: Long = 3
        /**
         * Bounds for the random delay between busy retries, read in milliseconds by
         * createRetryingNcpCommandObservable.
         */
        private val RANGE: Range = Range(300L, 1000L)
        /**
         * Seed count for the refresh timer. Being below the timer's only value, 0, it lets the
         * filter in doVirtualSubscription tell the initial seed apart from the timer firing.
         */
        private const val EMPTY_COUNT = -1L
        /**
         * Read as minutes by Observable.timer in doVirtualSubscription.
         */
        private const val DEVICE_NCP_PING_DELAY = 14L
    }
}
