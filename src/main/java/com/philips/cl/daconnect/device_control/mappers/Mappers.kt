package com.philips.cl.daconnect.device_control.mappers

import com.philips.cl.daconnect.core.Mapper
import com.philips.cl.daconnect.device_control.model.DeviceState
import com.philips.cl.daconnect.device_control.model.DeviceStateError
import com.philips.cl.daconnect.device_control.model.NcpHeader
import com.philips.cl.daconnect.device_control.model.internal.CommandNameResponse
import com.philips.cl.daconnect.device_control.model.internal.DeviceShadowDocument
import com.philips.cl.daconnect.device_control.model.internal.ErrorResponseDocument
import com.philips.cl.daconnect.device_control.model.internal.MessageTypeResponse
import com.philips.cl.daconnect.device_control.model.internal.NcpHeaderResponse
import com.philips.cl.daconnect.device_control.model.internal.NcpStatusCode
import com.philips.cl.daconnect.device_control.model.remote.port.MessageType
import com.philips.cl.daconnect.device_control.model.remote.port.PortCommandName
import com.philips.cl.daconnect.device_control.model.remote.port.RequestResult

/**
 * These interfaces map response or internal types to domain models, one source type per mapper.
 */
interface Mappers {

    interface DeviceStateMapper : Mapper.ToDomainModel<DeviceShadowDocument, DeviceState>

    interface DeviceStateErrorMapper : Mapper.ToDomainModel<ErrorResponseDocument, DeviceStateError>

    /**
     * Raw integer status codes from the device are turned into NcpStatusCode values.
     */
    interface NcpStatusCodeMapper : Mapper.ToDomainModel<Int, NcpStatusCode>

    /**
     * A request outcome is derived from the status code alone.
     */
    interface RequestResultMapper : Mapper.ToDomainModel<NcpStatusCode, RequestResult>

    interface MessageTypeMapper : Mapper.ToDomainModel<MessageTypeResponse, MessageType>

    interface CommandNameMapper : Mapper.ToDomainModel<CommandNameResponse, PortCommandName>

    /**
     * Header fields are converted together into one NcpHeader.
     */
    interface NcpHeaderMapper : Mapper.ToDomainModel<NcpHeaderResponse, NcpHeader>

}
