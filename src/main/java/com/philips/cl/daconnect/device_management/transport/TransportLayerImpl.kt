/*
 * Sends protobuf requests to a provisioning device over its custom "da-iot-service" endpoint and
 * turns the replies into domain models or errors. Each operation builds a REQUEST payload with
 * protocol version VER_2, serializes it, splits it into chunks of chunkSize bytes and sends the
 * chunks one after another through sendData. A chunk is sent only after the reply to the previous
 * one arrives. dataResponseMapper parses every reply into either a single-byte ByteResponse or a
 * PayloadResponse. The queries map that reply to LocalDeviceInfo or DeviceStatus, while the two
 * commands check the reply to every chunk and fail on the first error. All four public methods
 * subscribe on the io scheduler.
 */
package com.philips.cl.daconnect.device_management.transport

import com.espressif.provisioning.ESPDevice
import com.espressif.provisioning.listeners.ResponseListener
import com.philips.cl.daconnect.PlatformBase
import com.philips.cl.daconnect.ByteResponse
import com.philips.cl.daconnect.PayloadResponse
import com.philips.cl.daconnect.SupportedTransportErrors
import com.philips.cl.daconnect.core.error.CommunicationError
import com.philips.cl.daconnect.core.error.DeviceOnboardingErrorCode
import com.philips.cl.daconnect.core.error.DeviceProvisioningError
import com.philips.cl.daconnect.device.AWSCredentialsCommand
import com.philips.cl.daconnect.device.GetDeviceInfoCommand
import com.philips.cl.daconnect.device.OnboardingConfigCommand
import com.philips.cl.daconnect.device.Payload
import com.philips.cl.daconnect.device.ProtoVersion
import com.philips.cl.daconnect.device.StatusCheckCommand
import com.philips.cl.daconnect.device_management.mappers.ByteArrayDataResponseMapper
import com.philips.cl.daconnect.device_management.mappers.ByteToTransportResponseMapper
import com.philips.cl.daconnect.device_management.mappers.DeviceInfoDomainMapper
import com.philips.cl.daconnect.device_management.mappers.Mappers
import com.philips.cl.daconnect.device_management.mappers.PayloadStatusResponseMapper
import com.philips.cl.daconnect.device_management.mappers.PayloadToDeviceInfoResponseMapper
import com.philips.cl.daconnect.device_management.mappers.StatusResponseV2Mapper
import com.philips.cl.daconnect.device_management.mappers.TransportStatusV1Mapper
import com.philips.cl.daconnect.device_management.model.DeviceOnboardingConfiguration
import com.philips.cl.daconnect.device_management.model.DeviceProvisioningInput
import com.philips.cl.daconnect.device_management.model.DeviceStatus
import com.philips.cl.daconnect.device_management.model.LocalDeviceInfo
import com.philips.cl.daconnect.extensions.throwIfError
import com.philips.cl.daconnect.extensions.toChunk
import com.philips.cl.daconnect.extensions.toChunks
import com.philips.cl.daconnect.extensions.timeout
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.functions.Predicate
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlin.time.Duration
import timber.log.Timber

/**
 * chunkSize bounds each piece sent to the device, and sendChunkMaxDuration is applied to each
 * chunk separately, not to the whole request: a payload split into 3 chunks can take up to three
 * times that duration before the Completable ends. The mappers default to their shared INSTANCE
 * objects and can be swapped through the constructor.
 */
internal class TransportLayerImpl(
    private val chunkSize: Int,
    private val sendChunkMaxDuration: Duration,
    private val deviceStatusV1Mapper: Mappers.DeviceStatusV1Mapper = TransportStatusV1Mapper.INSTANCE,
    private val deviceStatusV2Mapper: Mappers.DeviceStatusV2Mapper = StatusResponseV2Mapper.INSTANCE,
    private val deviceInfoMapper: Mappers.DeviceInfoMapper = DeviceInfoDomainMapper.INSTANCE,
    private val deviceInfoResponseMapper: Mappers.DeviceInfoResponseMapper =
        PayloadToDeviceInfoResponseMapper.INSTANCE,
    private val statusResponseMapper: Mappers.StatusResponseMapper = PayloadStatusResponseMapper.INSTANCE,
    private val transportLayerResponseMapper: Mappers.TransportLayerResponseMapper =
        ByteToTransportResponseMapper.INSTANCE,
    private val dataResponseMapper: Mappers.DataResponseMapper = ByteArrayDataResponseMapper.INSTANCE
) : TransportLayer {

    companion object {
        /**
         * The constructor for Java, which cannot call it directly because of the Duration value
         * class; the mappers take their defaults.
         */
        @JvmStatic
        @JvmName("create")
        fun create(chunkSize: Int, sendChunkMaxDuration: Duration) = TransportLayerImpl(chunkSize, sendChunkMaxDuration)

        /**
         * Sends the bytes to the device's "da-iot-service" endpoint and reports the response
         * (or failure) to the given emitter.
         */
        fun sendDataToDevice(device: ESPDevice, bytes: ByteArray, emitter: SingleEmitter<ByteArray>) {
            // The reply reaches the caller only through SendDataListener, which completes or fails
            // the emitter handed in here.
            device.sendDataToCustomEndPoint(
                "da-iot-service",
                bytes,
                SendDataListener(emitter)
            )
        }
    }

    /**
     * Sends a single chunk to the device. Fails when no response arrives within [sendChunkMaxDuration].
     */
    private fun sendData(data: ByteArray, espDevice: ESPDevice): Single<ByteArray> {
        val emitterReceiver = { emitter: SingleEmitter<ByteArray> -> sendDataToDevice(espDevice, data, emitter) }

        // Single.create is lazy, so nothing is sent until subscription, and each new subscription
        // sends the chunk again.
        return Single.create(emitterReceiver)
            .timeout(sendChunkMaxDuration)
    }

    // Chunks are sent one after another, each waiting for the device's response.
    private fun sendData(data: Array<ByteArray>, espDevice: ESPDevice): Observable<ByteArray> {
        // Single.concat subscribes to the next chunk's Single only after the previous one
        // succeeds. Because each Single sends its chunk on subscription, the chunks go out
        // strictly in order. A timeout or failure ends the stream with that error, and an empty
        // array completes at once without sending anything.
        return data
            .map { singleData -> sendData(singleData, espDevice) }
            .let { singles -> Single.concat(singles) }
            .toObservable()
    }

    /**
     * A payload reply is parsed by statusResponseMapper first, and its result is then mapped to
     * DeviceStatus by the V2 mapper.
     */
    private fun deviceStatus(payload: Payload) =
        deviceStatusV2Mapper.toDomainModel(statusResponseMapper.toDomainModel(payload))

    private fun deviceStatus(byte: Byte) =
        transportLayerResponseMapper.toDomainModel(byte).run {
            // A byte in SupportedTransportErrors.fatalResponses becomes an exception. UNAUTHORIZED
            // is reported as a DeviceProvisioningError, and any other fatal code as a
            // CommunicationError named after the enum constant. Because this runs inside an Rx
            // map, the throw reaches subscribers as onError.
            if (this in SupportedTransportErrors.fatalResponses) {
                when (this) {
                    TransportLayerResponse.UNAUTHORIZED -> throw DeviceProvisioningError(
                        "Device requires proof of possession or ownership to continue.",
                        true, DeviceOnboardingErrorCode.DEVICE_UNAUTHORIZED
                    )

                    else -> throw CommunicationError(
                        this.name,
                        true,
                        DeviceOnboardingErrorCode.DEVICE_COMMUNICATION
                    )
                }
            }

            // Only non-fatal bytes get here, and the V1 mapper turns them into a DeviceStatus.
            deviceStatusV1Mapper.toDomainModel(this)
        }

    /**
     * The scan emits its seed first and then one pair per reply. For 3 chunks it yields (0,
     * empty), (1, r1), (2, r2), (3, r3). The filter drops the seed, ChunkResponseHandler checks
     * replies 1 to 3, and ignoreElements leaves only completion or the first error.
     */
    private fun sendPayloadToDevice(payloadBuilder: Payload.PayloadBuilder, espDevice: ESPDevice): Completable {
        val payloadByteArray = payloadBuilder.build().toByteArray()
        // The payload is serialized once here, and every chunk except possibly the last is
        // chunkSize bytes long.
        val chunks = payloadByteArray.toChunks(chunkSize).toTypedArray()

        // Pairs each response with the number of chunks answered so far; the seed value is skipped.
        return sendData(chunks, espDevice)
            .scan(Pair(0, byteArrayOf()), ChunkAccumulator)
            .filter(PositiveChunkCountFilter)
            .map(ChunkResponseHandler(chunks, this))
            .ignoreElements()
    }

    override fun deviceInfo(espDevice: ESPDevice): Single<LocalDeviceInfo> {
        val command = GetDeviceInfoCommand.newBuilder().build()
        val payload = Payload.newBuilder()
            .setGetDeviceInfoCommand(command)
            .setType(Payload.PayloadType.REQUEST)
            .setProtoVer(ProtoVersion.VER_2)
            .build()

        val payloadByteArray = payload.toByteArray()
        // toChunk gives one ByteArray, not an array of chunks. So the single-chunk sendData
        // overload is used and exactly one reply is awaited, which is what lets this method return
        // a Single.
        val chunkedByteArray = payloadByteArray.toChunk(chunkSize)

        // A ByteResponse fails at PayloadExtractor. A payload reply is mapped first to a device
        // info response and then to LocalDeviceInfo.
        return sendData(chunkedByteArray, espDevice)
            .map(dataResponseMapper::toDomainModel)
            .map(PayloadExtractor)
            .map(deviceInfoResponseMapper::toDomainModel)
            .map(deviceInfoMapper::toDomainModel)
            .subscribeOn(Schedulers.io())
    }

    override fun deviceStatus(espDevice: ESPDevice): Single<DeviceStatus> {
        val commandStatusCheck = StatusCheckCommand.newBuilder().build()
        val payload = Payload.newBuilder()
            .setStatusCheckCommand(commandStatusCheck)
            .setType(Payload.PayloadType.REQUEST)
            .setProtoVer(ProtoVersion.VER_2)
            .build()

        val payloadByteArray = payload.toByteArray()
        val chunkedByteArray = payloadByteArray.toChunk(chunkSize)

        // The device may answer a status check with a bare status byte or with a full payload, and
        // each form goes to its own deviceStatus overload.
        return sendData(chunkedByteArray, espDevice)
            .map(dataResponseMapper::toDomainModel)
            .map { byteOrPayloadResponse ->
                when (byteOrPayloadResponse) {
                    is ByteResponse -> deviceStatus(byteOrPayloadResponse.value)
                    is PayloadResponse -> deviceStatus(byteOrPayloadResponse.payload)
                }
            }
            .subscribeOn(Schedulers.io())
    }

    override fun sendOnboardingConfiguration(
        espDevice: ESPDevice,
        configuration: DeviceOnboardingConfiguration
    ): Completable {
        Timber.i("Sending $configuration")

        val timezones = OnboardingConfigCommand.Timezones.newBuilder()
            .setPosix(configuration.posixTimeZone)
            .setIana(configuration.ianaTimeZone)
            .build()

        val onboardingCommand = OnboardingConfigCommand.newBuilder()
            .setTimezones(timezones)
            .setLocale(configuration.locale)
            .setIotBaseUrl(configuration.iotBaseUrl)
            .setWifiCountryCode(configuration.wifiCountry)
            .build()

        // The builder is passed on unbuilt, and sendPayloadToDevice builds and serializes it.
        val payloadBuilder = Payload.newBuilder()
            .setOnboardingConfigCommand(onboardingCommand)
            .setProtoVer(ProtoVersion.VER_2)
            .setType(Payload.PayloadType.REQUEST)

        return sendPayloadToDevice(payloadBuilder, espDevice)
            .subscribeOn(Schedulers.io())
    }

    override fun sendProvisionInput(espDevice: ESPDevice, provisioningInput: DeviceProvisioningInput): Completable {
        // The certificate, private key, template name and thing name are unwrapped from their
        // value holders into the credentials command.
        val command = AWSCredentialsCommand.newBuilder()
            .setCert(provisioningInput.temporaryProvisionClaim.certificatePem.value)
            .setPrivKey(provisioningInput.temporaryProvisionClaim.keyPair.privateKey.value)
            .setTemplateName(provisioningInput.provisionTemplateName.value)
            .setThingName(provisioningInput.thingName.value)
            .build()

        val payloadBuilder = Payload.newBuilder()
            .setCredentialsCommand(command)
            .setType(Payload.PayloadType.REQUEST)
            .setProtoVer(ProtoVersion.VER_2)

        return sendPayloadToDevice(payloadBuilder, espDevice)
            .subscribeOn(Schedulers.io())
    }

    // Checks the device's answer to each sent chunk and throws on any reported error.
    private class ChunkResponseHandler(
        private val chunks: Array<ByteArray>,
        private val transportLayer: TransportLayerImpl
    ) : Function<Pair<Int, ByteArray>, Unit> {
        /**
         * This runs once per sent chunk with the pair from ChunkAccumulator. Any exception thrown
         * here fails the Completable returned by sendPayloadToDevice.
         */
        override fun apply(t: Pair<Int, ByteArray>) {
            val chunkNumber = t.first
            val chunkCount = chunks.size
            // chunkNumber counts from 1 because the seed pair is filtered out. The second of three
            // chunks logs "Send part : 2/3".
            Timber.d("Send part : $chunkNumber/$chunkCount")

            val value = transportLayer.dataResponseMapper.toDomainModel(t.second)

            when (value) {
                is ByteResponse -> with(value) {
                    val response = transportLayer.transportLayerResponseMapper.toDomainModel(this.value)

                    // A byte reply that is not among the fatal responses is accepted without
                    // further checks, and sending continues.
                    if (response in SupportedTransportErrors.fatalResponses) {
                        when (response) {
                            TransportLayerResponse.UNAUTHORIZED -> throw DeviceProvisioningError(
                                "Device requires proof of possession or ownership to continue.",
                                true, DeviceOnboardingErrorCode.DEVICE_UNAUTHORIZED
                            )

                            else -> throw CommunicationError(
                                response.name,
                                true,
                                DeviceOnboardingErrorCode.DEVICE_COMMUNICATION
                            )
                        }
                    }
                }

                is PayloadResponse -> with(value.payload) {
                    // A payload reply to a chunk must use VER_2. Any other version is rejected as
                    // unsupported, with false passed instead of true.
                    if (this.protoVer != ProtoVersion.VER_2) {
                        throw CommunicationError(
                            "Failed to handle request because unsupported protocol version",
                            false,
                            DeviceOnboardingErrorCode.DEVICE_UNSUPPORTED_PROTOCOL_VERSION
                        )
                    }

                    val deviceError = this.status
                    // throwIfError decides whether the status in the payload reply fails the
                    // request.
                    deviceError.throwIfError()
                }
            }
        }
    }

    private object ChunkAccumulator : BiFunction<Pair<Int, ByteArray>, ByteArray, Pair<Int, ByteArray>> {
        override fun apply(t1: Pair<Int, ByteArray>, t2: ByteArray): Pair<Int, ByteArray> {
            // t1 is the previous pair and t2 is the newest reply. The count goes up by one and
            // only the newest reply is kept.
            return Pair(t1.first + 1, t2)
        }
    }

    private object PositiveChunkCountFilter : Predicate<Pair<Int, ByteArray>> {
        override fun test(t: Pair<Int, ByteArray>): Boolean {
            // Only the scan seed has a count of 0, so this drops exactly that one pair.
            return t.first > 0
        }
    }

    private object PayloadExtractor : Function<PlatformBase, Payload> {
        override fun apply(t: PlatformBase): Payload {
            // Device info needs a full payload, so a bare byte reply is treated as an unsupported
            // protocol version.
            return when (t) {
                is ByteResponse -> {
                    throw CommunicationError(
                        "Failed to handle request because unsupported protocol version",
                        false,
                        DeviceOnboardingErrorCode.DEVICE_UNSUPPORTED_PROTOCOL_VERSION
                    )
                }

                is PayloadResponse -> t.payload
            }
        }
    }

    /**
     * Forwards the device response to the emitter; failures are wrapped in a [CommunicationError].
     */
    private class SendDataListener(private val emitter: SingleEmitter<ByteArray>) : ResponseListener {
        override fun onSuccess(returnData: ByteArray) {
            // The chunk's timeout is satisfied only through this call.
            emitter.onSuccess(returnData)
        }

        override fun onFailure(e: Exception) {
            Timber.e(e, "sendData -> onFailure")
            // tryOnError does nothing if the Single was already disposed, for example after a
            // timeout, so a late failure is not passed to RxJava's global error handler. A null
            // exception message becomes the text "null".
            emitter.tryOnError(
                CommunicationError(
                    e.message.toString(),
                    false,
                    DeviceOnboardingErrorCode.DEVICE_COMMUNICATION
                )
            )
        }
    }
}
