/*
 * Declares the operations for users, homes, home members, devices, device users, invitations,
 * provisioning, pairing, task schedules, OTA jobs, external control, time-zone conversion and
 * migration. Each operation returns a Single for one result, a Maybe for a lookup that may find
 * nothing, or a Completable for a call that only succeeds or fails. Identifiers returned by some
 * calls are the inputs of others. For example, the HomeId from createHome feeds updateHome,
 * getHomeMembers and attachDeviceToHome, and the TaskScheduleId comes from
 * createDeviceTaskSchedule. Work starts only when the caller subscribes to the returned RxJava
 * type.
 */
package com.philips.cl.daconnect.iot

import com.philips.cl.daconnect.core.TimeZoneFormat
import com.philips.cl.daconnect.core.device.Device
import com.philips.cl.daconnect.core.device.DeviceId
import com.philips.cl.daconnect.core.member.UserId
import com.philips.cl.daconnect.core.models.MacAddress
import com.philips.cl.daconnect.iot.model.CertificateId
import com.philips.cl.daconnect.iot.model.PairingClaimId
import com.philips.cl.daconnect.iot.model.ProvisionTemplateName
import com.philips.cl.daconnect.device_management.model.DeviceInvitation
import com.philips.cl.daconnect.device_management.model.LocalDeviceInfo
import com.philips.cl.daconnect.iot.model.DeviceDeleteOption
import com.philips.cl.daconnect.iot.model.DeviceMigration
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
import com.philips.cl.daconnect.iot.model.PairingClaimState
import com.philips.cl.daconnect.iot.model.TaskScheduleId
import com.philips.cl.daconnect.iot.model.TemporaryProvisionClaim
import com.philips.cl.daconnect.iot.model.UpdateUserParams
import com.philips.cl.daconnect.iot.model.User
import com.philips.cl.daconnect.iot.params.ControlServiceParams
import com.philips.cl.daconnect.iot.params.GetDeviceCapabilitiesParams
import com.philips.cl.daconnect.iot.params.GetDeviceMigrationParams
import com.philips.cl.daconnect.iot.params.MemberUpdateParams
import com.philips.cl.daconnect.iot.params.MigrationParams

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Single

import kotlin.jvm.JvmInline
import kotlin.time.Duration

/**
 * Errors reach callers through the RxJava error channel of each returned type, not as thrown
 * exceptions from these methods.
 */
interface DaIoTServiceClient {

    fun currentUser(): Single<User>

    fun updateUser(updateUserParams: UpdateUserParams): Completable

    fun acceptHomeInvitation(homeInvitation: HomeInvitation): Single<HomeMemberId>

    fun createHome(homeInfo: HomeInfo): Single<HomeId>

    fun updateHome(home: Home): Completable

    /**
     * This overload takes the id and the new info separately, while updateHome(home) takes a
     * single Home value.
     */
    fun updateHome(homeId: HomeId, homeInfo: HomeInfo): Completable

    fun getUserHomes(): Single<List<Home>>

    fun deleteHome(homeId: HomeId): Completable

    fun getHomeMembers(homeId: HomeId): Single<List<HomeMember>>

    fun getActiveHomeInvitations(homeId: HomeId): Single<List<HomeInvitation>>

    fun createHomeInvitation(homeId: HomeId, nickname: String): Single<HomeInvitation>

    fun deleteHomeMember(homeId: HomeId, homeMemberId: HomeMemberId): Completable

    /**
     * This overload takes a HomeMember value, while deleteHomeMember takes the home and member ids
     * as separate arguments.
     */
    fun deleteMember(homeMember: HomeMember): Completable

    fun updateHomeMember(
        homeId: HomeId,
        homeMemberId: HomeMemberId,
        memberUpdateParams: MemberUpdateParams
    ): Completable

    fun updateDeviceTaskSchedule(deviceTaskSchedule: DeviceTaskSchedule): Completable

    fun updateDeviceUser(
        deviceId: DeviceId,
        userId: UserId,
        memberUpdateParams: MemberUpdateParams
    ): Completable

    fun attachDeviceToHome(deviceId: DeviceId, homeId: HomeId): Completable

    fun detachDeviceFromHome(deviceId: DeviceId, homeId: HomeId): Completable

    /**
     * This lookup and the overloads by MAC address and by LocalDeviceInfo return Maybe, so a
     * device that is not found can arrive as an empty completion rather than an error.
     */
    fun device(deviceId: DeviceId): Maybe<Device>

    fun device(macAddress: MacAddress): Maybe<Device>

    fun getUserDevices(): Single<List<Device>>

    fun getDevicesFromHome(homeId: HomeId): Single<List<Device>>

    fun device(localDeviceInfo: LocalDeviceInfo): Maybe<Device>

    @Suppress("INAPPLICABLE_JVM_NAME")
    @JvmName("createDeviceInvitation_mzgIC5A")
    fun createDeviceInvitation(deviceId: DeviceId, nickname: String): Single<DeviceInvitation>

    fun getActiveDeviceInvitations(deviceId: DeviceId): Single<List<DeviceInvitation>>

    fun getDeviceUsers(deviceId: DeviceId): Single<List<DeviceUser>>

    /**
     * @param deviceId The device ID
     * @param userId The user ID to remove
     */
    fun removeDeviceUser(userId: UserId, deviceId: DeviceId): Completable

    /**
     * This overload takes a DeviceUser, while the other takes the user ID first and the device ID
     * second.
     */
    fun removeDeviceUser(deviceUser: DeviceUser): Completable

    fun acceptDeviceInvitation(deviceInvitation: DeviceInvitation): Completable

    fun deleteDevice(deviceId: DeviceId, option: DeviceDeleteOption): Completable

    fun updateDevice(deviceUpdateParams: DeviceUpdateParams): Completable

    /**
     * DeviceModel is the nested inline wrapper declared at the end of this interface.
     */
    fun getDeviceProvisionConfiguration(deviceModel: DeviceModel): Single<DeviceProvisionConfiguration>

    fun isOwner(localDeviceInfo: LocalDeviceInfo): Single<Boolean>

    fun createTemporaryProvisionClaim(provisionTemplateName: ProvisionTemplateName): Single<TemporaryProvisionClaim>

    /**
     * The capabilities come back as a raw String, so any parsing is left to the caller.
     */
    fun getDeviceCapabilities(
        getDeviceCapabilitiesParams: GetDeviceCapabilitiesParams
    ): Single<String>

    fun createPairingClaim(certId: CertificateId): Single<PairingClaim>

    fun getPairingClaimState(pairingClaimId: PairingClaimId): Single<PairingClaimState>

    /**
     * Both pairing subscriptions take a kotlin.time.Duration, so callers pass values such as
     * 30.seconds.
     */
    fun subscribeToDeviceActive(pairingClaimId: PairingClaimId, duration: Duration): Single<DeviceId>

    fun subscribeToActivePairingClaimState(
        pairingClaimId: PairingClaimId,
        duration: Duration
    ): Completable

    fun createDeviceTaskSchedule(
        deviceTaskScheduleParams: DeviceTaskScheduleParams
    ): Single<TaskScheduleId>

    /**
     * The name is pinned for the same reason as createDeviceInvitation, because DeviceId is passed
     * as a value-class parameter.
     */
    @Suppress("INAPPLICABLE_JVM_NAME")
    @JvmName("getDeviceTaskSchedules_lpqZl_U")
    fun getDeviceTaskSchedules(deviceId: DeviceId): Single<List<DeviceTaskSchedule>>

    fun deleteDeviceTaskSchedule(deviceTaskSchedule: DeviceTaskSchedule): Completable

    fun getDeviceOTAJobs(deviceId: DeviceId): Single<DeviceOTAJobs>

    fun canControlDevice(localDeviceInfo: LocalDeviceInfo): Single<Boolean>

    fun disableExternalControlService(
        controlServiceParams: ControlServiceParams.Disable
    ): Completable

    fun enableExternalControlService(
        controlServiceParams: ControlServiceParams.Enable
    ): Completable

    /**
     * Converts the string value from the input format to the output format, and the Single emits
     * the converted string.
     */
    fun convertTimeZone(
        inputTimeZoneFormat: TimeZoneFormat,
        outputTimeZoneFormat: TimeZoneFormat,
        value: String
    ):Single<String>

    /*
    Migration api starts here
     */
    fun migrate(migrationParams: MigrationParams): Completable

    /**
     * Only reads migration data through its params object, while migrate returns a Completable
     * with no value.
     */
    fun getDeviceMigration(getDeviceMigrationParams: GetDeviceMigrationParams): Single<DeviceMigration>


    /**
     * A typed wrapper around a String, so a model name cannot be passed where another String
     * identifier is expected. At runtime it is mostly represented as the bare String.
     */
    @JvmInline
    value class DeviceModel(val value: String)


}
