package com.philips.cl.daconnect.device_management.mappers

import com.philips.cl.daconnect.PlatformBase
import com.philips.cl.daconnect.core.Mapper
import com.philips.cl.daconnect.core.device.ThingName
import com.philips.cl.daconnect.device.DeviceInfoResponse
import com.philips.cl.daconnect.device.Payload
import com.philips.cl.daconnect.device.StatusResponse
import com.philips.cl.daconnect.device_management.model.DeviceStatus
import com.philips.cl.daconnect.device_management.model.LocalDeviceInfo
import com.philips.cl.daconnect.device_management.model.Version
import com.philips.cl.daconnect.device_management.transport.TransportLayerResponse

interface Mappers {

    /**
     * Maps a single byte, not a whole array, into a transport-layer response.
     */
    interface TransportLayerResponseMapper : Mapper.ToDomainModel<Byte, TransportLayerResponse>

    interface ThingNameMapper : Mapper.ToDomainModel<DeviceInfoResponse, ThingName>

    interface FirmwareVersionMapper : Mapper.ToDomainModel<DeviceInfoResponse, Version>

    interface DeviceInfoMapper : Mapper.ToDomainModel<DeviceInfoResponse, LocalDeviceInfo>

    interface DataResponseMapper : Mapper.ToDomainModel<ByteArray, PlatformBase>

    interface DeviceInfoResponseMapper : Mapper.ToDomainModel<Payload, DeviceInfoResponse>

    interface StatusResponseMapper : Mapper.ToDomainModel<Payload, StatusResponse>

    /**
     * Device status comes from two inputs: V1 from a TransportLayerResponse, V2 from a parsed
     * StatusResponse.
     */
    interface DeviceStatusV1Mapper : Mapper.ToDomainModel<TransportLayerResponse, DeviceStatus>

    interface DeviceStatusV2Mapper : Mapper.ToDomainModel<StatusResponse, DeviceStatus>
}
