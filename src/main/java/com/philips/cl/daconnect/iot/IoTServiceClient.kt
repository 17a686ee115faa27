/*
 * Implements DaIoTServiceClient as a REST client for the platform's device, home, user, pairing
 * and schedule endpoints. Every endpoint method reads the current FusionConfiguration and builds a
 * URL under its archPlatformBaseUrl with OkHttp's URL builder. It then sends a JSON or empty
 * request through the shared OkHttpClient and returns an RxJava Single, Completable or Maybe that
 * subscribes on the IO pool. Responses are parsed with Gson and turned into domain models by
 * mappers taken from MapperFactory. Onboarding polls a pairing claim until it turns active or a
 * deadline passes. Some operations also hand a LocalEvent to the event manager.
 */
package com.philips.cl.daconnect.iot

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.ToNumberPolicy
import com.philips.cl.daconnect.core.TimeZoneFormat
import com.philips.cl.daconnect.core.broadcast.DeviceDeletedEvent
import com.philips.cl.daconnect.core.broadcast.DeviceOnboardedEvent
import com.philips.cl.daconnect.core.broadcast.EventManager
import com.philips.cl.daconnect.core.broadcast.LocalEvent
import com.philips.cl.daconnect.core.broadcast.ResourceAcceptedEvent
import com.philips.cl.daconnect.core.configuration.FusionConfiguration
import com.philips.cl.daconnect.core.device.Device
import com.philips.cl.daconnect.core.device.DeviceId
import com.philips.cl.daconnect.core.models.MacAddress
import com.philips.cl.daconnect.core.error.DeviceOnboardingErrorCode
import com.philips.cl.daconnect.core.error.DeviceOnboardingServiceError
import com.philips.cl.daconnect.core.error.PlatformHTTPRequestException
import com.philips.cl.daconnect.core.member.UserId
import com.philips.cl.daconnect.core.resource.ResourceMemberRole
import com.philips.cl.daconnect.device_management.model.DeviceInvitation
import com.philips.cl.daconnect.device_management.model.LocalDeviceInfo
import com.philips.cl.daconnect.extensions.EMPTY_REQUEST
import com.philips.cl.daconnect.extensions.complete
import com.philips.cl.daconnect.extensions.mapError
import com.philips.cl.daconnect.extensions.resetCall
import com.philips.cl.daconnect.extensions.skipWhileOrError
import com.philips.cl.daconnect.extensions.subscribeIo
import com.philips.cl.daconnect.extensions.timeout
import com.philips.cl.daconnect.extensions.toCompletable
import com.philips.cl.daconnect.extensions.toRequestBodyWithJsonMediaType
import com.philips.cl.daconnect.extensions.toSingle
import com.philips.cl.daconnect.extensions.withAction
import com.philips.cl.daconnect.extensions.model.ConstantDelay
import com.philips.cl.daconnect.ConfigurationHolder.getConfigurationOrThrow
import com.philips.cl.daconnect.iot.mappers.MapperFactory
import com.philips.cl.daconnect.iot.mappers.DeviceTaskScheduleDataMapper
import com.philips.cl.daconnect.iot.model.CertificateId
import com.philips.cl.daconnect.iot.model.DeviceDeleteOption
import com.philips.cl.daconnect.iot.model.DeviceMigration
import com.philips.cl.daconnect.iot.DaIoTServiceClient.DeviceModel
import com.philips.cl.daconnect.iot.model.DeviceOTAJobs
import com.philips.cl.daconnect.iot.model.DeviceProvisionConfiguration
import com.philips.cl.daconnect.iot.model.DeviceTaskSchedule
import com.philips.cl.daconnect.iot.model.DeviceTaskScheduleParams
import com.philips.cl.daconnect.iot.model.DeviceUpdateParams
import com.philips.cl.daconnect.iot.model.DeviceUser
import com.philips.cl.daconnect.iot.model.Home
import com.philips.cl.daconnect.iot.model.HomeId
import com.philips.cl.daconnect.iot.model.HomeInfo
import com.philips.cl.daconnect.iot.model.HomeInvitation
import com.philips.cl.daconnect.iot.model.HomeMember
import com.philips.cl.daconnect.iot.model.HomeMemberId
import com.philips.cl.daconnect.iot.model.PairingClaim
import com.philips.cl.daconnect.iot.model.PairingClaimId
import com.philips.cl.daconnect.iot.model.PairingClaimState
import com.philips.cl.daconnect.iot.model.ProvisionTemplateName
import com.philips.cl.daconnect.iot.model.Status
import com.philips.cl.daconnect.iot.model.TaskScheduleId
import com.philips.cl.daconnect.iot.model.TemporaryProvisionClaim
import com.philips.cl.daconnect.iot.model.UpdateUserParams
import com.philips.cl.daconnect.iot.model.User
import com.philips.cl.daconnect.iot.params.ControlServiceParams
import com.philips.cl.daconnect.iot.params.GetDeviceCapabilitiesParams
import com.philips.cl.daconnect.iot.params.GetDeviceMigrationParams
import com.philips.cl.daconnect.iot.params.MemberUpdateParams
import com.philips.cl.daconnect.iot.params.MigrationParams
import com.philips.cl.daconnect.iot.response.DeviceMigrationResponse
import com.philips.cl.daconnect.iot.response.DeviceOTAJobResponse
import com.philips.cl.daconnect.iot.response.DeviceProvisionConfigurationResponse
import com.philips.cl.daconnect.iot.response.DeviceResponse
import com.philips.cl.daconnect.iot.response.DeviceUserResponse
import com.philips.cl.daconnect.iot.response.HomeInvitationResponse
import com.philips.cl.daconnect.iot.response.HomeMemberResponse
import com.philips.cl.daconnect.iot.response.HomeResponse
import com.philips.cl.daconnect.iot.response.PairingClaimResponse
import com.philips.cl.daconnect.iot.response.PairingClaimStateResponse
import com.philips.cl.daconnect.iot.response.TaskScheduleResponse
import com.philips.cl.daconnect.iot.response.TemporaryProvisionClaimResponse
import com.philips.cl.daconnect.iot.response.DeviceInvitationResponse

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.Optional
import java.util.concurrent.atomic.AtomicReference

import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Keeps no mutable state of its own. The configuration is read out of fusionConfigurationRef on
 * every call, so a new value set on the reference affects only requests built after that change.
 * The injected gson serializes request bodies and parses all responses but one. The mapper factory
 * supplies one converter per response or request type, each reached through its value property.
 * localEventManager receives the onboarding, acceptance and deletion events.
 */
class IoTServiceClient(private val fusionConfigurationRef: AtomicReference<FusionConfiguration>,
                       private val httpClient: OkHttpClient,
                       private val gson: Gson,
                       private val mappers: MapperFactory,
                       private val localEventManager: EventManager<LocalEvent>) :
        DaIoTServiceClient {

    /**
     * Sends a PATCH to device/{id} whose JSON body holds only the friendlyName key, for example
     * {"friendlyName":"Kitchen"}. Other device fields are not part of the request.
     */
    override fun updateDevice(deviceUpdateParams: DeviceUpdateParams): Completable {
        // This lookup runs when the method is called, before anything subscribes. Whatever it does
        // with a missing configuration therefore happens on the caller's thread, not inside the
        // returned stream. Every endpoint method below follows the same pattern.
        val configuration = getConfigurationOrThrow(fusionConfigurationRef)

        // OkHttp's addPathSegment percent-encodes the value. An id containing a slash stays one
        // segment instead of adding a path level.
        val httpUrl = configuration.archPlatformBaseUrl
                .newBuilder()
                .addPathSegment("device")
                .addPathSegment(deviceUpdateParams.deviceId.value)
                .build()
        val body = gson.toJson(mapOf("friendlyName" to deviceUpdateParams.friendlyName))

        val request = Request.Builder()
                .url(httpUrl)
                .patch(body.toRequestBodyWithJsonMediaType())
                .build()

        // The call becomes a Completable through toCompletable with the shared gson. subscribeOn
        // moves subscription, and any blocking work it starts, onto RxJava's IO scheduler rather
        // than the subscriber's thread.
        return httpClient.newCall(request)
                .toCompletable(gson)
                .subscribeOn(Schedulers.io())
    }

    /**
     * POSTs the schedule to device/{id}/schedule after converting it with
     * deviceTaskScheduleMapper. The reply is parsed straight into a TaskScheduleId with the shared
     * gson, with no separate response type or mapper.
     */
    override fun createDeviceTaskSchedule(deviceTaskScheduleParams: DeviceTaskScheduleParams): Single<TaskScheduleId> {
        val configuration = getConfigurationOrThrow(fusionConfigurationRef)

        val deviceId = deviceTaskScheduleParams.deviceId
        val httpUrl = configuration.archPlatformBaseUrl
            .newBuilder()
            .addPathSegment("device")
            .addPathSegment(deviceId.value)
            .addPathSegment("schedule")
            .build()
        // The mapper produces a plain map, and Gson writes it as a JSON object. The body's shape
        // is decided by that mapper, not in this method.
        val data = mappers.deviceTaskScheduleMapper.value.toRequestDataMap(deviceTaskScheduleParams)
        val body = gson.toJson(data)
        val request = Request.Builder()
            .url(httpUrl)
            .post(body.toRequestBodyWithJsonMediaType())
            .build()
        // resetCall yields a value that flatMap turns into the parsed Single. Parsing starts only
        // after that stage emits, and an error from either stage ends the Single with that error.
        return httpClient.newCall(request)
            .resetCall()
            .flatMap { it.toSingle<TaskScheduleId>(gson) }
            .subscribeOn(Schedulers.io())
    }

    /**
     * The schedule is addressed by two ids, device/{deviceId}/schedule/{scheduleId}. No other
     * field of the schedule is sent with the DELETE.
     */
    override fun deleteDeviceTaskSchedule(deviceTaskSchedule: DeviceTaskSchedule): Completable {
        val configuration = getConfigurationOrThrow(fusionConfigurationRef)
        val deviceId = deviceTaskSchedule.deviceId
        val taskScheduleId = deviceTaskSchedule.taskSchedule.id
        val httpUrl = configuration.archPlatformBaseUrl
            .newBuilder()
            .addPathSegment("device")
            .addPathSegment(deviceId.value)
            .addPathSegment("schedule")
            .addPathSegment(taskScheduleId.value)
            .build()
        val request = Request.Builder()
            .url(httpUrl)
            .delete()
            .build()
        return httpClient.newCall(request)
            .toCompletable(gson)
            .subscribeOn(Schedulers.io())
    }

    /**
     * Lists the schedules stored for one device with a GET on device/{id}/schedule. Unlike the
     * other methods, the response is parsed by a Gson built for this call, so settings of the
     * injected gson do not apply here.
     */
    override fun getDeviceTaskSchedules(deviceId: DeviceId): Single<List<DeviceTaskSchedule>> {
        val configuration = getConfigurationOrThrow(fusionConfigurationRef)
        val httpUrl = configuration.archPlatformBaseUrl
                .newBuilder()
                .addPathSegment("device")
                .addPathSegment(deviceId.value)
                .addPathSegment("schedule")
                .build()
        val request = Request.Builder()
                .url(httpUrl)
                .get()
                .build()
        // Each parsed response is converted by listMapper, then tagged through
        // DeviceTaskScheduleDataMapper.withDevice. The tag uses the deviceId given to this method,
        // not a value read from the response. An empty JSON array yields an empty list.
        return httpClient.newCall(request)
                .resetCall()
                // A task's command holds port values, read as the remote control client reads ports
                // (whole numbers stay whole, so a power-off D03102 of 0 is not 0.0).
                .flatMap { it.toSingle<Array<TaskScheduleResponse>>(GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create()) }
                .map { taskSchedules ->
                    taskSchedules.asIterable()
                        .map { taskScheduleResponse ->
                            mappers.listMapper.value.toDomainModel(taskScheduleResponse)
                        }.map { taskSchedule ->
                            DeviceTaskScheduleDataMapper.withDevice(taskSchedule, deviceId)
                        }
                }
                .subscribeOn(Schedulers.io())
    }

    /**
     * Sends the whole schedule as a PUT to its own path. The body is listMapper's full request map
     * of the schedule, not only the fields that changed.
     */
    override fun updateDeviceTaskSchedule(deviceTaskSchedule: DeviceTaskSchedule): Completable {
        val configuration = getConfigurationOrThrow(fusionConfigurationRef)
        val deviceId = deviceTaskSchedule.deviceId
        val taskScheduleId = deviceTaskSchedule.taskSchedule.id
        val httpUrl = configuration.archPlatformBaseUrl
            .newBuilder()
            .addPathSegment("device")
            .addPathSegment(deviceId.value)
            .addPathSegment("schedule")
            .addPathSegment(taskScheduleId.value)
            .build()
        // The same listMapper both reads schedules in getDeviceTaskSchedules and writes them here.
        // A change to its field layout affects both directions.
        val data = mappers.listMapper.value.toRequestDataMap(deviceTaskSchedule)
        val body = gson.toJson(data)
        val request = Request.Builder()
            .url(httpUrl)
            .put(body.toRequestBodyWithJsonMediaType())
            .build()
        return httpClient.newCall(request)
            .toCompletable(gson)
            .subscribeOn(Schedulers.io())
    }

    /**
     * POSTs {"nickname": ...} to device/{id}/share. The DeviceInvitationResponse that comes back
     * is converted to a DeviceInvitation by deviceInvitationMapper.
     */
    override fun createDeviceInvitation(deviceId: DeviceId, nickname: String): Single<DeviceInvitation> {
        val configuration = getConfigurationOrThrow(fusionConfigurationRef)

        val httpUrl = configuration.archPlatformBaseUrl
            .newBuilder()
            .addPathSegment("device")
            .addPathSegment(deviceId.value)
            .addPathSegment("share")
            .build()
        val body = gson.toJson(mapOf("nickname" to nickname))

        val request = Request.Builder()
                .url(httpUrl)
                .post(body.toRequestBodyWithJsonMediaType())
                .build()

        return httpClient.newCall(request)
                .resetCall()
                .flatMap { it.toSingle<DeviceInvitationResponse>(gson) }
                .map { deviceInvitationResponse ->
                    mappers.deviceInvitationMapper.value.toDomainModel(deviceInvitationResponse)
                }
                .subscribeOn(Schedulers.io())
    }

    /**
     * Uses the same share path as createDeviceInvitation, but with GET. The array reply is mapped
     * item by item in the order the server sent it, and an empty array gives an empty list.
     */
    override fun getActiveDeviceInvitations(deviceId: DeviceId): Single<List<DeviceInvitation>> {
        val configuration = getConfigurationOrThrow(fusionConfigurationRef)
        val httpUrl = configuration.archPlatformBaseUrl
                .newBuilder()
                .addPathSegment("device")
                .addPathSegment(deviceId.value)
                .addPathSegment("share")
                .build()

        val request = Request.Builder()
                .url(httpUrl)
                .get()
                .build()

        return httpClient.newCall(request)
                .resetCall()
                .flatMap { it.toSingle<Array<DeviceInvitationResponse>>(gson) }
                .map {
                    it.asIterable().map(mappers.deviceInvitationMapper.value::toDomainModel)
                }
                .subscribeOn(Schedulers.io())
    }

    /**
     * The HomeInfo object itself is serialized by Gson, so its field names become the JSON keys.
     * The reply is parsed directly into a HomeId.
     */
    override fun createHome(homeInfo: HomeInfo): Single<HomeId> {
        val configuration = getConfigurationOrThrow(fusionConfigurationRef)
        val httpUrl = configuration.archPlatformBaseUrl
                .newBuilder()
                .addPathSegment("user")
                .addPathSegment("self")
                .addPathSegment("home")
                .build()

        val request = Request.Builder()
                .url(httpUrl)
                .post(gson.toJson(homeInfo)
                        .toRequestBodyWithJsonMediaType())
                .build()

        return httpClient.newCall(request)
                .resetCall()
                .flatMap { it.toSingle<HomeId>(gson) }
                .subscribeOn(Schedulers.io())
    }

    /**
     * Delegates with the home's own id and info, so both overloads send the same PUT.
     */
    override fun updateHome(home: Home): Completable {
        return updateHome(home.id, home.homeInfo)
    }

    /**
     * PUTs the serialized HomeInfo to home/{id}. The path uses homeId as given, even if homeInfo
     * was taken from a different home.
     */
    override fun updateHome(homeId: HomeId, homeInfo: HomeInfo): Completable {
        val configuration = getConfigurationOrThrow(fusionConfigurationRef)

        val httpUrl = configuration.archPlatformBaseUrl
            .newBuilder()
            .addPathSegment("home")
            .addPathSegment(homeId.value)
            .build()
        val body = gson.toJson(homeInfo)

        val request = Request.Builder()
            .url(httpUrl)
            .put(body.toRequestBodyWithJsonMediaType())
            .build()

        return httpClient.newCall(request)
            .toCompletable(gson)
            .subscribeOn(Schedulers.io())
    }

    /**
     * Works like createDeviceInvitation, but for homes. The nickname body goes to home/{id}/share,
     * and the reply is mapped by homeInvitationMapper.
     */
    override fun createHomeInvitation(homeId: HomeId, nickname: String): Single<HomeInvitation> {
        val configuration = getConfigurationOrThrow(fusionConfigurationRef)

        val httpUrl = configuration.archPlatformBaseUrl
            .newBuilder()
            .addPathSegment("home")
            .addPathSegment(homeId.value)
            .addPathSegment("share")
            .build()
        val body = gson.toJson(mapOf("nickname" to nickname))

        val request = Request.Builder()
            .url(httpUrl)
            .post(body.toRequestBodyWithJsonMediaType())
            .build()

        return httpClient.newCall(request)
            .resetCall()
            .flatMap { it.toSingle<HomeInvitationResponse>(gson) }
            .map { deviceInvitationResponse ->
                mappers.homeInvitationMapper.value.toDomainModel(deviceInvitationResponse)
            }
            .subscribeOn(Schedulers.io())
    }

    /**
     * The home id is in the path, while the device id travels in the JSON body as {"deviceId":
     * ...}. detachDeviceFromHome instead puts both ids in the path.
     */
    override fun attachDeviceToHome(deviceId: DeviceId, homeId: HomeId): Completable {
        val configuration = getConfigurationOrThrow(fusionConfigurationRef)

        val httpUrl = configuration.archPlatformBaseUrl
                .newBuilder()
                .addPathSegment("home")
                .addPathSegment(homeId.value)
                .addPathSegment("device")
                .build()
        val body = gson.toJson(mapOf("deviceId" to deviceId.value)).toRequestBodyWithJsonMediaType()

        val request = Request.Builder()
                .url(httpUrl)
                .post(body)
                .build()

        return httpClient.newCall(request)
                .toCompletable(gson)
                .subscribeOn(Schedulers.io())
    }

    /**
     * Sends a DELETE on home/{homeId}/device/{deviceId} with no body.
     */
    override fun detachDeviceFromHome(deviceId: DeviceId, homeId: HomeId): Completable {
        val configuration = getConfigurationOrThrow(fusionConfigurationRef)

        val httpUrl = configuration.archPlatformBaseUrl
            .newBuilder()
            .addPathSegment("home")
            .addPathSegment(homeId.value)
            .addPathSegment("device")
            .addPathSegment(deviceId.value)
            .build()

        val request = Request.Builder()
            .url(httpUrl)
            .delete()
            .build()

        return httpClient.newCall(request)
            .toCompletable(gson)
            .subscribeOn(Schedulers.io())
    }

    /**
     * Shared by both subscribe methods below. It queries the claim through getPairingClaimState
     * and skips PENDING states with a 3-second delay between queries. The first state that is no
     * longer pending passes on. A non-ACTIVE final state, the overall deadline and an HTTP failure
     * each end in a DeviceOnboardingServiceError. A 30-second duration leaves room for about ten
     * 3-second waits before the timeout fallback is used.
     */
    private fun pollActivePairingClaim(pairingClaimId: PairingClaimId, duration: Duration): Single<PairingClaimState> {
        // One code covers the skip limit, a non-active final state and the deadline. Callers can
        // tell these three apart only by the message text.
        val errorCode = DeviceOnboardingErrorCode.CLOUD_PAIRING_CLAIM_ACTIVE_PAIRING_STATE_TIMEOUT
        // Re-query the claim every 3 seconds while it is still pending
        return getPairingClaimState(pairingClaimId)
                .skipWhileOrError(ConstantDelay(3L.toDuration(DurationUnit.SECONDS)),
                        skipWhile = { it.status == Status.PENDING },
                        error = DeviceOnboardingServiceError("Did not receive Active state within $duration", errorCode))
                .map { state ->
                    if (state.status != Status.ACTIVE) {
                        // Reached when polling stopped on a status that is neither PENDING nor
                        // ACTIVE. Throwing inside map turns the Single into an error whose message
                        // carries the claim id.
                        throw DeviceOnboardingServiceError(
                                "Pairing claim ${pairingClaimId.value} did not become active within $duration", errorCode)
                    }
                    state
                }
                .timeout(duration, Single.error(DeviceOnboardingServiceError("Did not receive Active state within $duration", errorCode)))
                .mapError { it.toOnboardingError() }
                .withAction { publishDeviceOnboarded() }
    }

    /**
     * Converts only PlatformHTTPRequestException, keeping its message, into an onboarding error
     * with CLOUD_GET_PAIRING_CLAIM_STATUS_UPDATE_FAILED. Every other throwable is returned
     * unchanged. This includes the DeviceOnboardingServiceError from the timeout fallback, because
     * mapError sits after timeout in the chain, so that error keeps its own code.
     */
    private fun Throwable.toOnboardingError(): Throwable =
            when (this) {
                is PlatformHTTPRequestException -> DeviceOnboardingServiceError(message, DeviceOnboardingErrorCode.CLOUD_GET_PAIRING_CLAIM_STATUS_UPDATE_FAILED)
                else -> this
            }

    /**
     * Keeps only the success or error of the polling and drops the state value. The polling, error
     * mapping and onboarding event hookup are the same as in subscribeToDeviceActive.
     */
    override fun subscribeToActivePairingClaimState(pairingClaimId: PairingClaimId, duration: Duration): Completable {
        return pollActivePairingClaim(pairingClaimId, duration).complete()
    }

    /**
     * requireNotNull throws IllegalArgumentException when an ACTIVE state carries no deviceId.
     * Because it runs inside map, the Single fails with that exception instead of emitting null.
     */
    override fun subscribeToDeviceActive(pairingClaimId: PairingClaimId, duration: Duration): Single<DeviceId> {
        return pollActivePairingClaim(pairingClaimId, duration)
                .map { requireNotNull(it.deviceId) }
    }

    /**
     * The invitation code and id go as query parameters encoded by OkHttp, and the POST body is
     * EMPTY_REQUEST. withAction attaches a ResourceAcceptedEvent publish, the same event that
     * accepting a home invitation uses.
     */
    override fun acceptDeviceInvitation(deviceInvitation: DeviceInvitation): Completable {
        val configuration = getConfigurationOrThrow(fusionConfigurationRef)
        val httpUrl = configuration.archPlatformBaseUrl
                .newBuilder()
                .addPathSegment("device")
                .addPathSegment(deviceInvitation.deviceId.value)
                .addPathSegment("accept")
                .addQueryParameter("code", deviceInvitation.code)
                .addQueryParameter("invitationId", deviceInvitation.id.value)
                .build()

        val request = Request.Builder()
                .url(httpUrl)
                .post(EMPTY_REQUEST)
                .build()

        return httpClient.newCall(request)
                .toCompletable(gson)
                .subscribeOn(Schedulers.io())
                .withAction { publishDeviceInvitationAccepted() }
    }

    /**
     * POSTs to home/{id}/member to join the home, with code and invitationId as query parameters
     * and an empty body. The reply is parsed straight into the new HomeMemberId, and a
     * ResourceAcceptedEvent publish is attached through withAction.
     */
    override fun acceptHomeInvitation(homeInvitation: HomeInvitation): Single<HomeMemberId> {
        val configuration = getConfigurationOrThrow(fusionConfigurationRef)

        val httpUrl = configuration.archPlatformBaseUrl
            .newBuilder()
            .addPathSegment("home")
            .addPathSegment(homeInvitation.homeId.value)
            .addPathSegment("member")
            .addQueryParameter("code", homeInvitation.code)
            .addQueryParameter("invitationId", homeInvitation.id.value)
            .build()

        val request = Request.Builder()
            .url(httpUrl)
            .post(EMPTY_REQUEST)
            .build()

        return httpClient.newCall(request)
            .resetCall()
            .flatMap { it.toSingle<HomeMemberId>(gson) }
            .subscribeOn(Schedulers.io())
            .withAction { publishHomeInvitationAccepted() }
    }

    /**
     * Requests a claim under the named provisioning template with an empty POST. The
     * TemporaryProvisionClaimResponse is converted by keyPairMapper into a
     * TemporaryProvisionClaim.
     */
    override fun createTemporaryProvisionClaim(provisionTemplateName: ProvisionTemplateName): Single<TemporaryProvisionClaim> {
        val configuration = getConfigurationOrThrow(fusionConfigurationRef)

        val httpUrl = configuration.archPlatformBaseUrl
                .newBuilder()
                .addPathSegment("provisioning-templates")
                .addPathSegment(provisionTemplateName.value)
                .addPathSegment("provisioning-claim")
                .build()

        val request = Request.Builder()
                .url(httpUrl)
                .post(EMPTY_REQUEST)
                .build()

        return httpClient.newCall(request)
                .resetCall()
                .flatMap { it.toSingle<TemporaryProvisionClaimResponse>(gson) }
                .map { response ->
                    mappers.keyPairMapper.value.toDomainModel(response)
                }
                .subscribeOn(Schedulers.io())
    }

    /**
     * Reads user/self/home, the same path createHome posts to. Each HomeResponse in the array is
     * converted by homeMapper, in server order.
     */
    override fun getUserHomes(): Single<List<Home>> {
        val configuration = getConfigurationOrThrow(fusionConfigurationRef)
        val httpUrl = configuration.archPlatformBaseUrl
                .newBuilder()
                .addPathSegment("user")
                .addPathSegment("self")
                .addPathSegment("home")
                .build()

        val request = Request.Builder()
                .url(httpUrl)
                .get()
                .build()

        return httpClient.newCall(request)
                .resetCall()
                .flatMap { it.toSingle<Array<HomeResponse>>(gson) }
                .map { homes -> homes.asIterable().map(mappers.homeMapper.value::toDomainModel) }
                .subscribeOn(Schedulers.io())
    }

    /**
     * Sends the certificate id under the key claimCertificateId to user/self/pairing-claim. The
     * returned claim is mapped by pairingClaimMapper.
     */
    override fun createPairingClaim(certId: CertificateId): Single<PairingClaim> {
        val configuration = getConfigurationOrThrow(fusionConfigurationRef)
        val httpUrl = configuration.archPlatformBaseUrl
                .newBuilder()
                .addPathSegment("user")
                .addPathSegment("self")
                .addPathSegment("pairing-claim")
                .build()

        val body = gson.toJson(mapOf("claimCertificateId" to certId.value))

        val request = Request.Builder()
                .url(httpUrl)
                .post(body.toRequestBodyWithJsonMediaType())
                .build()

        return httpClient.newCall(request)
                .resetCall()
                .flatMap { it.toSingle<PairingClaimResponse>(gson) }
                .map { pairingClaim -> mappers.pairingClaimMapper.value.toDomainModel(pairingClaim) }
                .subscribeOn(Schedulers.io())
    }

    /**
     * Performs a single GET of one claim's state. pollActivePairingClaim builds its repeated
     * querying on this Single, so a change here affects every poll made during onboarding.
     */
    override fun getPairingClaimState(pairingClaimId: PairingClaimId): Single<PairingClaimState> {
        val configuration = getConfigurationOrThrow(fusionConfigurationRef)
        val httpUrl = configuration.archPlatformBaseUrl
                .newBuilder()
                .addPathSegment("user")
                .addPathSegment("self")
                .addPathSegment("pairing-claim")
                .addPathSegment(pairingClaimId.value)
                .build()

        val request = Request.Builder()
                .url(httpUrl)
                .get()
                .build()

        return httpClient.newCall(request)
                .resetCall()
                .flatMap { it.toSingle<PairingClaimStateResponse>(gson) }
                .map { response -> mappers.pairingClaimStateMapper.value.toDomainModel(response) }
                .subscribeOn(Schedulers.io())
    }

    /**
     * The device model value forms one path segment under provision-configuration. The reply is
     * converted by provisionConfigurationMapper.
     */
    override fun getDeviceProvisionConfiguration(deviceModel: DeviceModel): Single<DeviceProvisionConfiguration> {
        val configuration = getConfigurationOrThrow(fusionConfigurationRef)
        val httpUrl = configuration.archPlatformBaseUrl
                .newBuilder()
                .addPathSegment("provision-configuration")
                .addPathSegment(deviceModel.value)
                .build()

        val request = Request.Builder()
                .url(httpUrl)
                .get()
                .build()

        return httpClient.newCall(request)
                .resetCall()
                .flatMap { it.toSingle<DeviceProvisionConfigurationResponse>(gson) }
                .map { response -> mappers.provisionConfigurationMapper.value.toDomainModel(response) }
                .subscribeOn(Schedulers.io())
    }

    /**
     * GETs device/{id}/users for one device. Each DeviceUserResponse is paired with the requested
     * deviceId before mapping, because the mapper takes a Pair and the device id comes from this
     * call rather than from the response.
     */
    override fun getDeviceUsers(deviceId: DeviceId): Single<List<DeviceUser>> {
        val configuration = getConfigurationOrThrow(fusionConfigurationRef)

        val httpUrl = configuration.archPlatformBaseUrl
                .newBuilder()
                .addPathSegment("device")
                .addPathSegment(deviceId.value)
                .addPathSegment("users")
                .build()

        val request = Request.Builder()
                .url(httpUrl)
                .get()
                .build()

        return httpClient.newCall(request)
                .resetCall()
                .flatMap { it.toSingle<Array<DeviceUserResponse>>(gson) }
                .map {
                    it
                            .asIterable()
                            .map { mappers.deviceUserMapper.value.toDomainModel(Pair(it, deviceId)) }
                }
                .subscribeOn(Schedulers.io())
    }

    /**
     * PATCHes the serialized MemberUpdateParams to device/{deviceId}/users/{userId}.
     * updateHomeMember sends the same params type for home members.
     */
    override fun updateDeviceUser(deviceId: DeviceId, userId: UserId, memberUpdateParams: MemberUpdateParams): Completable {
        val configuration = getConfigurationOrThrow(fusionConfigurationRef)

        val httpUrl = configuration.archPlatformBaseUrl
                .newBuilder()
                .addPathSegment("device")
                .addPathSegment(deviceId.value)
                .addPathSegment("users")
                .addPathSegment(userId.value)
                .build()
        val body = gson.toJson(memberUpdateParams)

        val request = Request.Builder()
                .url(httpUrl)
                .patch(body.toRequestBodyWithJsonMediaType())
                .build()

        return httpClient.newCall(request)
                .toCompletable(gson)
                .subscribeOn(Schedulers.io())
    }

    /**
     * Delegates using the user's id and the deviceId stored on the DeviceUser. The other overload
     * takes userId first and deviceId second, so the argument order matters when calling it
     * directly.
     */
    override fun removeDeviceUser(deviceUser: DeviceUser): Completable {
        return removeDeviceUser(deviceUser.id, deviceUser.deviceId)
    }

    /**
     * Sends a DELETE on device/{deviceId}/users/{userId} with no body.
     */
    override fun removeDeviceUser(userId: UserId, deviceId: DeviceId): Completable {
        val configuration = getConfigurationOrThrow(fusionConfigurationRef)
        val httpUrl = configuration.archPlatformBaseUrl
                .newBuilder()
                .addPathSegment("device")
                .addPathSegment(deviceId.value)
                .addPathSegment("users")
                .addPathSegment(userId.value)
                .build()

        val request = Request.Builder()
                .url(httpUrl)
                .delete()
                .build()

        return httpClient.newCall(request)
                .toCompletable(gson)
                .subscribeOn(Schedulers.io())
    }

    /**
     * GETs home/{id}/share and maps each item with homeInvitationMapper, the same mapper
     * createHomeInvitation uses for a single reply.
     */
    override fun getActiveHomeInvitations(homeId: HomeId): Single<List<HomeInvitation>> {
        val configuration = getConfigurationOrThrow(fusionConfigurationRef)
        val httpUrl = configuration.archPlatformBaseUrl
                .newBuilder()
                .addPathSegment("home")
                .addPathSegment(homeId.value)
                .addPathSegment("share")
                .build()

        val request = Request.Builder()
                .url(httpUrl)
                .get()
                .build()

        return httpClient.newCall(request)
                .resetCall()
                .flatMap { it.toSingle<Array<HomeInvitationResponse>>(gson) }
                .map {
                    it.asIterable().map(mappers.homeInvitationMapper.value::toDomainModel)
                }
                .subscribeOn(Schedulers.io())
    }

    /**
     * The user/self reply is parsed directly into the domain User with no mapper. Gson binds the
     * JSON keys to User's own fields, so renaming a field there changes what gets read.
     */
    override fun currentUser(): Single<User> {
        val config = getConfigurationOrThrow(fusionConfigurationRef)
        val httpUrl = config.archPlatformBaseUrl
                .newBuilder()
                .addPathSegment("user")
                .addPathSegment("self")
                .build()

        val httpRequest = Request.Builder()
                .url(httpUrl)
                .get()
                .build()
        return httpClient.newCall(httpRequest)
                .resetCall()
                .flatMap { it.toSingle<User>(gson) }
                .subscribeOn(Schedulers.io())
    }

    /**
     * The params are transformed by deviceMigrationRequestMapper and POSTed as JSON to
     * user/self/device-migration. getDeviceMigration reads the same path with GET.
     */
    override fun migrate(migrationParams: MigrationParams): Completable {
        val configuration = getConfigurationOrThrow(fusionConfigurationRef)
        val postfixes = emptyList<String>()
        val httpUrl = configuration.archPlatformBaseUrl
                .newBuilder()
                .addPathSegment("user")
                .addPathSegment("self")
                .addPathSegment("device-migration")
                .apply {
                    postfixes.forEach { addQueryParameter("ctn", it) }
                }
                .build()

        val request = Request.Builder()
                .url(httpUrl)
                .post(gson.toJson(
                        mappers.deviceMigrationRequestMapper.value
                                .transform(migrationParams)).toRequestBodyWithJsonMediaType())
                .build()

        return httpClient.newCall(request)
                .toCompletable(gson)
                .subscribeOn(Schedulers.io())
    }

    /**
     * The ctn and the host firmware version go as the proposition and version query parameters.
     * gson parses the reply as a String, so the caller receives one string instead of a model.
     */
    override fun getDeviceCapabilities(getDeviceCapabilitiesParams: GetDeviceCapabilitiesParams): Single<String> {
        val configuration = getConfigurationOrThrow(fusionConfigurationRef)
        val httpUrl = configuration.archPlatformBaseUrl
            .newBuilder()
            .addPathSegment("device")
            .addPathSegment(getDeviceCapabilitiesParams.deviceId.value)
            .addPathSegment("capabilities")
            .addQueryParameter("proposition", getDeviceCapabilitiesParams.ctn)
            .addQueryParameter("version", getDeviceCapabilitiesParams.hostFirmwareVersion)
            .build()

        val request = Request.Builder()
            .url(httpUrl)
            .get()
            .build()

        return httpClient.newCall(request)
            .resetCall()
            .flatMap { it.toSingle<String>(gson) }
            .subscribeOn(Schedulers.io())
    }

    /**
     * GETs user/self/device-migration and converts the DeviceMigrationResponse with
     * deviceMigrationMapper.
     */
    override fun getDeviceMigration(getDeviceMigrationParams: GetDeviceMigrationParams): Single<DeviceMigration> {
        val configuration = getConfigurationOrThrow(fusionConfigurationRef)
        val postfixes = getDeviceMigrationParams.ctn
        val httpUrl = configuration.archPlatformBaseUrl
            .newBuilder()
            .addPathSegment("user")
            .addPathSegment("self")
            .addPathSegment("device-migration")
            .apply {
                // Each ctn value adds another query parameter with the same name. For values A and
                // B the URL ends in ?ctn=A&ctn=B, and an empty collection adds none.
                postfixes.forEach { addQueryParameter("ctn", it) }
            }
            .build()

        val request = Request.Builder()
            .url(httpUrl)
            .get()
            .build()

        return httpClient.newCall(request)
            .resetCall()
            .flatMap { it.toSingle<DeviceMigrationResponse>(gson) }
            .map { migrationResponse ->
                mappers.deviceMigrationMapper.value.toDomainModel(migrationResponse)
            }
            .subscribeOn(Schedulers.io())
    }

    /**
     * PATCHes the serialized UpdateUserParams to user/self. Which user fields change depends on
     * what that object serializes to.
     */
    override fun updateUser(updateUserParams: UpdateUserParams): Completable {
        val configuration = getConfigurationOrThrow(fusionConfigurationRef)
        val httpUrl = configuration.archPlatformBaseUrl
                .newBuilder()
                .addPathSegment("user")
                .addPathSegment("self")
                .build()

        val request = Request.Builder()
                .url(httpUrl)
                .patch(gson.toJson(updateUserParams).toRequestBodyWithJsonMediaType())
                .build()

        return httpClient.newCall(request)
                .toCompletable(gson)
                .subscribeOn(Schedulers.io())
    }

    /**
     * Fetches every device of the current user. The device lookups further down all build on this
     * list, so each lookup costs one full fetch of it.
     */
    override fun getUserDevices(): Single<List<Device>> {
        val configuration = getConfigurationOrThrow(fusionConfigurationRef)
        val httpUrl = configuration.archPlatformBaseUrl
                .newBuilder()
                .addPathSegment("user")
                .addPathSegment("self")
                .addPathSegment("device")
                .build()

        val request = Request.Builder()
                .url(httpUrl)
                .get()
                .build()

        return httpClient.newCall(request)
                .resetCall()
                .flatMap { it.toSingle<Array<DeviceResponse>>(gson) }
                .map { it.asIterable().map(mappers.deviceMapper.value::toDomainModel) }
                .subscribeIo()
    }

    /**
     * Uses the same array parsing and deviceMapper conversion as getUserDevices, limited to the
     * devices attached to one home.
     */
    override fun getDevicesFromHome(homeId: HomeId): Single<List<Device>> {
        val configuration = getConfigurationOrThrow(fusionConfigurationRef)
        val httpUrl = configuration.archPlatformBaseUrl
                .newBuilder()
                .addPathSegment("home")
                .addPathSegment(homeId.value)
                .addPathSegment("device")
                .build()

        val request = Request.Builder()
                .url(httpUrl)
                .get()
                .build()

        return httpClient.newCall(request)
                .resetCall()
                .flatMap { it.toSingle<Array<DeviceResponse>>(gson) }
                .map { it.asIterable().map(mappers.deviceMapper.value::toDomainModel) }
                .subscribeOn(Schedulers.io())
    }

    /**
     * Compares each device's macAddress with macAddress.value using ==, with no normalization
     * here. When several devices match, the first in list order wins. No match becomes an empty
     * Maybe through mapOptional.
     */
    override fun device(macAddress: MacAddress): Maybe<Device> {
        return getUserDevices().mapOptional { devices ->
            Optional.ofNullable(devices.firstOrNull { it.macAddress == macAddress.value })
        }
    }

    /**
     * Uses the same local lookup, matching on DeviceId equality. A failed fetch reaches the caller
     * as an error of the Maybe, not as an empty result.
     */
    override fun device(deviceId: DeviceId): Maybe<Device> {
        return getUserDevices().mapOptional { devices ->
            Optional.ofNullable(devices.firstOrNull { it.id == deviceId })
        }
    }

    /**
     * Sends a DELETE on home/{homeId}/member/{memberId}. deleteMember delegates here with the
     * member's own homeId.
     */
    override fun deleteHomeMember(homeId: HomeId, homeMemberId: HomeMemberId): Completable {
        val configuration = getConfigurationOrThrow(fusionConfigurationRef)

        val httpUrl = configuration.archPlatformBaseUrl
            .newBuilder()
            .addPathSegment("home")
            .addPathSegment(homeId.value)
            .addPathSegment("member")
            .addPathSegment(homeMemberId.value)
            .build()

        val request = Request.Builder()
            .url(httpUrl)
            .delete()
            .build()

        return httpClient.newCall(request)
            .toCompletable(gson)
            .subscribeOn(Schedulers.io())
    }

    override fun deleteMember(homeMember: HomeMember): Completable {
        return deleteHomeMember(homeMember.homeId, homeMember.id)
    }

    /**
     * PATCHes the serialized MemberUpdateParams to the same member path that deleteHomeMember
     * deletes.
     */
    override fun updateHomeMember(homeId: HomeId, homeMemberId: HomeMemberId, memberUpdateParams: MemberUpdateParams): Completable {
        val configuration = getConfigurationOrThrow(fusionConfigurationRef)

        val httpUrl = configuration.archPlatformBaseUrl
            .newBuilder()
            .addPathSegment("home")
            .addPathSegment(homeId.value)
            .addPathSegment("member")
            .addPathSegment(homeMemberId.value)
            .build()
        val body = gson.toJson(memberUpdateParams)

        val request = Request.Builder()
            .url(httpUrl)
            .patch(body.toRequestBodyWithJsonMediaType())
            .build()

        return httpClient.newCall(request)
            .toCompletable(gson)
            .subscribeOn(Schedulers.io())
    }

    /**
     * Each HomeMemberResponse is paired with the requested homeId before mapping, as
     * getDeviceUsers does with the device id.
     */
    override fun getHomeMembers(homeId: HomeId): Single<List<HomeMember>> {
        val configuration = getConfigurationOrThrow(fusionConfigurationRef)
        val httpUrl = configuration.archPlatformBaseUrl
            .newBuilder()
            .addPathSegment("home")
            .addPathSegment(homeId.value)
            .addPathSegment("member")
            .build()

        val request = Request.Builder()
            .url(httpUrl)
            .get()
            .build()

        return httpClient.newCall(request)
            .resetCall()
            .flatMap { it.toSingle<Array<HomeMemberResponse>>(gson) }
            .map {
                it
                    .asIterable()
                    .map { mappers.homeMemberMapper.value.toDomainModel(Pair(it, homeId)) }
            }
            .subscribeOn(Schedulers.io())
    }

    /**
     * Asks the server to convert a value between two time zone formats. The formats are sent by
     * their enum names, and the reply is a JSON object of strings.
     */
    override fun convertTimeZone(
        inputTimeZoneFormat: TimeZoneFormat,
        outputTimeZoneFormat: TimeZoneFormat,
        value: String
    ): Single<String> {
        val configuration = getConfigurationOrThrow(fusionConfigurationRef)
        // mapOf keeps insertion order, so the query reads inputtzFmt, then desttzFmt, then value.
        // Each entry is percent-encoded by addQueryParameter.
        val queryParams =
            mapOf(
                "inputtzFmt" to inputTimeZoneFormat.name,
                "desttzFmt" to outputTimeZoneFormat.name,
                "value" to value
            )
        val httpUrl = configuration.archPlatformBaseUrl
            .newBuilder()
            .addPathSegment("timezone")
            .addPathSegment("convert")
            .apply {
                queryParams
                    .forEach { addQueryParameter(it.key, it.value) }
            }
            .build()
        val request = Request.Builder()
            .url(httpUrl)
            .get()
            .build()
        // getValue throws NoSuchElementException when the reply has no value key. That turns the
        // Single into an error instead of emitting null.
        return httpClient.newCall(request)
            .resetCall()
            .flatMap { it.toSingle<Map<String, String>>(gson) }
            .map { it.getValue("value") }
            .subscribeOn(Schedulers.io())
    }

    /**
     * POSTs the body built by controlServiceRequestMapper from the enable params to
     * control/link/{deviceId}.
     */
    override fun enableExternalControlService(controlServiceParams: ControlServiceParams.Enable): Completable {
        val configuration = getConfigurationOrThrow(fusionConfigurationRef)
        val deviceId = controlServiceParams.deviceId
        val httpUrl = configuration.archPlatformBaseUrl
            .newBuilder()
            .addPathSegment("control")
            .addPathSegment("link")
            .addPathSegment(deviceId.value)
            .build()

        val request = Request.Builder()
            .url(httpUrl)
            .post(gson.toJson(mappers.controlServiceRequestMapper.value.transform(controlServiceParams))
                .toRequestBodyWithJsonMediaType())
            .build()
        return httpClient.newCall(request)
            .toCompletable(gson)
            .subscribeOn(Schedulers.io())
    }

    /**
     * Identifies the link by three path segments: deviceId, service and skillId. Each is encoded
     * separately, and no body is sent.
     */
    override fun disableExternalControlService(controlServiceParams: ControlServiceParams.Disable): Completable {
        val configuration = getConfigurationOrThrow(fusionConfigurationRef)
        val httpUrl = configuration.archPlatformBaseUrl
            .newBuilder()
            .addPathSegment("control")
            .addPathSegment("link")
            .addPathSegment(controlServiceParams.deviceId.value)
            .addPathSegment(controlServiceParams.service)
            .addPathSegment(controlServiceParams.skillId)
            .build()

        val request = Request.Builder()
            .url(httpUrl)
            .delete()
            .build()
        return httpClient.newCall(request)
            .toCompletable(gson)
            .subscribeOn(Schedulers.io())
    }

    /**
     * The delete option goes as the option query parameter, using its paramName. withAction
     * attaches a DeviceDeletedEvent publish carrying this device's id.
     */
    override fun deleteDevice(deviceId: DeviceId, option: DeviceDeleteOption): Completable {
        val configuration = getConfigurationOrThrow(fusionConfigurationRef)
        val httpUrl = configuration.archPlatformBaseUrl
            .newBuilder()
            .addPathSegment("device")
            .addPathSegment(deviceId.value)
            .addQueryParameter("option", option.paramName)
            .build()
        val request = Request.Builder()
            .url(httpUrl)
            .delete()
            .build()
        return httpClient.newCall(request)
            .toCompletable(gson)
            .subscribeOn(Schedulers.io())
            .withAction { publishDeviceDeleted(deviceId.value) }
    }

    /**
     * Reads device/{id}/jobs as a single DeviceOTAJobResponse, not an array, and converts it with
     * otaJobMapper.
     */
    override fun getDeviceOTAJobs(deviceId: DeviceId): Single<DeviceOTAJobs> {
        val configuration = getConfigurationOrThrow(fusionConfigurationRef)
        val httpUrl = configuration.archPlatformBaseUrl
            .newBuilder()
            .addPathSegment("device")
            .addPathSegment(deviceId.value)
            .addPathSegment("jobs")
            .build()
        val request = Request.Builder()
            .url(httpUrl)
            .get()
            .build()
        return httpClient.newCall(request)
            .resetCall()
            .flatMap { it.toSingle<DeviceOTAJobResponse>(gson) }
            .map { mappers.otaJobMapper.value.toDomainModel(it) }
            .subscribeOn(Schedulers.io())
    }

    /**
     * Sends a DELETE on home/{id}. Unlike deleteDevice, no local event is attached.
     */
    override fun deleteHome(homeId: HomeId): Completable {
        val configuration = getConfigurationOrThrow(fusionConfigurationRef)
        val httpUrl = configuration.archPlatformBaseUrl
            .newBuilder()
            .addPathSegment("home")
            .addPathSegment(homeId.value)
            .build()
        val request = Request.Builder()
            .url(httpUrl)
            .delete()
            .build()
        return httpClient.newCall(request)
            .toCompletable(gson)
            .subscribeOn(Schedulers.io())
    }

    /**
     * Resolves the device by MAC address only. Other fields of localDeviceInfo are not used.
     */
    override fun device(localDeviceInfo: LocalDeviceInfo): Maybe<Device> {
        return device(localDeviceInfo.macAddress)
    }

    /**
     * isEmpty emits true when no device matched. The negation therefore yields true exactly when
     * the user's device list holds this MAC.
     */
    override fun canControlDevice(localDeviceInfo: LocalDeviceInfo): Single<Boolean> {
        return device(localDeviceInfo)
                .isEmpty()
                .map { !it }
    }

    /**
     * A found device passes the filter only if myMemberRole is OWNER. An unknown device and a
     * device where the user has another role both give false.
     */
    override fun isOwner(localDeviceInfo: LocalDeviceInfo): Single<Boolean> {
        return device(localDeviceInfo)
                .filter { it.myMemberRole == ResourceMemberRole.OWNER }
                .isEmpty()
                .map { !it }
    }

    /**
     * Publishes the DeviceOnboardedEvent object. Only pollActivePairingClaim uses this helper.
     */
    private fun publishDeviceOnboarded(): Unit =
            localEventManager.publishEvent(DeviceOnboardedEvent)

    /**
     * This helper and the next publish the same ResourceAcceptedEvent. Listeners cannot tell a
     * home acceptance from a device acceptance by the event alone.
     */
    private fun publishHomeInvitationAccepted(): Unit =
        localEventManager.publishEvent(ResourceAcceptedEvent)

    private fun publishDeviceInvitationAccepted(): Unit =
            localEventManager.publishEvent(ResourceAcceptedEvent)

    /**
     * Wraps the raw id string back into a DeviceId for the deletion event.
     */
    private fun publishDeviceDeleted(deviceId: String): Unit =
        localEventManager.publishEvent(DeviceDeletedEvent(DeviceId(deviceId)))
}
