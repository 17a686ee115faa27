package com.philips.cl.daconnect.iot.mappers

import com.philips.cl.daconnect.core.Mapper
import com.philips.cl.daconnect.core.device.Device
import com.philips.cl.daconnect.core.resource.ResourceMemberRole
import com.philips.cl.daconnect.device_management.model.DeviceInvitation
import com.philips.cl.daconnect.iot.model.BLE
import com.philips.cl.daconnect.iot.model.DeviceMigration
import com.philips.cl.daconnect.iot.model.DeviceOTAJobs
import com.philips.cl.daconnect.iot.model.DeviceProvisionConfiguration
import com.philips.cl.daconnect.iot.model.DeviceTaskSchedule
import com.philips.cl.daconnect.iot.model.DeviceTaskScheduleParams
import com.philips.cl.daconnect.iot.model.DeviceUser
import com.philips.cl.daconnect.iot.model.Home
import com.philips.cl.daconnect.iot.model.HomeInvitation
import com.philips.cl.daconnect.iot.model.HomeMember
import com.philips.cl.daconnect.iot.model.KeyPair
import com.philips.cl.daconnect.iot.model.PairingClaim
import com.philips.cl.daconnect.iot.model.PairingClaimState
import com.philips.cl.daconnect.iot.model.ProvisionType
import com.philips.cl.daconnect.iot.model.SoftAP
import com.philips.cl.daconnect.iot.model.Status
import com.philips.cl.daconnect.iot.model.SupportedProvisionType
import com.philips.cl.daconnect.iot.model.TaskConfiguration
import com.philips.cl.daconnect.iot.model.TaskSchedule
import com.philips.cl.daconnect.iot.model.TemporaryProvisionClaim
import com.philips.cl.daconnect.iot.model.WifiProvisionType
import com.philips.cl.daconnect.iot.params.ControlServiceParams
import com.philips.cl.daconnect.iot.params.MigrationParams
import com.philips.cl.daconnect.iot.requestparams.ControlServiceRequest
import com.philips.cl.daconnect.iot.requestparams.DeviceMigrationRequest
import com.philips.cl.daconnect.iot.response.APResponse
import com.philips.cl.daconnect.iot.response.BleResponse
import com.philips.cl.daconnect.iot.response.DeviceInvitationResponse
import com.philips.cl.daconnect.iot.response.DeviceMigrationResponse
import com.philips.cl.daconnect.iot.response.DeviceOTAJobResponse
import com.philips.cl.daconnect.iot.response.DeviceProvisionConfigurationResponse
import com.philips.cl.daconnect.iot.response.DeviceResponse
import com.philips.cl.daconnect.iot.response.HomeInvitationResponse
import com.philips.cl.daconnect.iot.response.HomeResponse
import com.philips.cl.daconnect.iot.response.KeyPairResponse
import com.philips.cl.daconnect.iot.response.PairingClaimResponse
import com.philips.cl.daconnect.iot.response.PairingClaimStateResponse
import com.philips.cl.daconnect.iot.response.ProvisionTypeResponse
import com.philips.cl.daconnect.iot.response.RoleResponse
import com.philips.cl.daconnect.iot.response.StatusResponse
import com.philips.cl.daconnect.iot.response.SupportedWifiProvisionTypeDetailsResponse
import com.philips.cl.daconnect.iot.response.TaskConfigurationResponse
import com.philips.cl.daconnect.iot.response.TaskScheduleResponse
import com.philips.cl.daconnect.iot.response.TemporaryProvisionClaimResponse
import com.philips.cl.daconnect.iot.response.WifiProvisionTypeResponse
import com.philips.cl.daconnect.core.device.DeviceId
import com.philips.cl.daconnect.iot.model.HomeId
import com.philips.cl.daconnect.iot.response.DeviceUserResponse
import com.philips.cl.daconnect.iot.response.HomeMemberResponse

interface Mappers {
    /**
     * The target is the core ResourceMemberRole, not a model from the iot package.
     */
    interface RoleToDomain : Mapper.ToDomainModel<RoleResponse, ResourceMemberRole>
    interface HomeToDomain : Mapper.ToDomainModel<HomeResponse, Home>
    interface KeyPairToDomain : Mapper.ToDomainModel<KeyPairResponse, KeyPair>
    interface BLEToDomainModel : Mapper.ToDomainModel<BleResponse, BLE>
    interface TemporaryProvisionClaimToDomain :
        Mapper.ToDomainModel<TemporaryProvisionClaimResponse, TemporaryProvisionClaim>

    interface PairingClaimToDomain : Mapper.ToDomainModel<PairingClaimResponse, PairingClaim>
    interface PairingClaimStateToDomain :
        Mapper.ToDomainModel<PairingClaimStateResponse, PairingClaimState>

    interface ControlServiceRequestToNetwork :
        Mapper.ModelTransformable<ControlServiceParams, ControlServiceRequest>

    /**
     * One implementation has to cover both directions: DeviceTaskSchedule through ToNetworkRequest
     * and TaskScheduleResponse to TaskSchedule.
     */
    interface DeviceTaskScheduleMapper :
        Mapper.ToNetworkRequest<DeviceTaskSchedule>, Mapper.ToDomainModel<TaskScheduleResponse, TaskSchedule>

    /**
     * The source is a Pair, so a caller must pass the HomeId together with each
     * HomeMemberResponse.
     */
    interface HomeMemberToDomain : Mapper.ToDomainModel<Pair<HomeMemberResponse, HomeId>, HomeMember>
    interface DeviceToDomain : Mapper.ToDomainModel<DeviceResponse, Device>
    interface DeviceInvitationToDomain : Mapper.ToDomainModel<DeviceInvitationResponse, DeviceInvitation>
    /**
     * Only the network direction is declared, and nothing maps a response back.
     */
    interface DeviceTaskScheduleParamsToRequest : Mapper.ToNetworkRequest<DeviceTaskScheduleParams>
    interface StatusToDomain : Mapper.ToDomainModel<StatusResponse, Status>
    interface HomeInvitationToDomain : Mapper.ToDomainModel<HomeInvitationResponse, HomeInvitation>
    /**
     * DeviceOTAJobs holds the job list together with a DeviceId.
     */
    interface OtaJobToDomainMapper : Mapper.ToDomainModel<DeviceOTAJobResponse, DeviceOTAJobs>
    interface TaskConfigurationToDomain : Mapper.ToDomainModel<TaskConfigurationResponse, TaskConfiguration>
    /**
     * DeviceMigration holds an Application and a list of Device, and DeviceToDomain targets that
     * same Device type.
     */
    interface DeviceMigrationToDomain : Mapper.ToDomainModel<DeviceMigrationResponse, DeviceMigration>
    /**
     * This goes from MigrationParams to DeviceMigrationRequest, the same ModelTransformable shape
     * as ControlServiceRequestToNetwork.
     */
    interface DeviceMigrationRequestToNetwork :
        Mapper.ModelTransformable<MigrationParams, DeviceMigrationRequest>

    interface SoftApToDomain : Mapper.ToDomainModel<APResponse, SoftAP>
    interface ProvisionTypeToDomain : Mapper.ToDomainModel<ProvisionTypeResponse, ProvisionType>
    interface WifiProvisionTypeToDomain :
        Mapper.ToDomainModel<WifiProvisionTypeResponse, WifiProvisionType>

    /**
     * The target's three typed fields match the targets of ProvisionTypeToDomain,
     * WifiProvisionTypeToDomain and SupportedProvisionTypeToDomain.
     */
    interface DeviceProvisionConfigurationToDomain :
        Mapper.ToDomainModel<DeviceProvisionConfigurationResponse, DeviceProvisionConfiguration>

    /**
     * The source is SupportedWifiProvisionTypeDetailsResponse, and the target is named
     * SupportedProvisionType.
     */
    interface SupportedProvisionTypeToDomain :
        Mapper.ToDomainModel<SupportedWifiProvisionTypeDetailsResponse, SupportedProvisionType>
    /**
     * Like HomeMemberToDomain, the source is a Pair, so the DeviceId has to travel with each
     * DeviceUserResponse.
     */
    interface DeviceUserToDomain: Mapper.ToDomainModel<Pair<DeviceUserResponse, DeviceId>, DeviceUser>
}
