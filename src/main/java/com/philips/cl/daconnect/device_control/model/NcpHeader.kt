/*
 * Parsed NCP message header that combines the correlation id, message type, request result,
 * command name, status code and payload.
 */
package com.philips.cl.daconnect.device_control.model

import com.philips.cl.daconnect.device_control.model.internal.NcpStatusCode
import com.philips.cl.daconnect.device_control.model.remote.port.MessageType
import com.philips.cl.daconnect.device_control.model.remote.port.PortCommandName
import com.philips.cl.daconnect.device_control.model.remote.port.RequestResult

import java.time.LocalDateTime
import java.time.ZoneOffset

/**
 * responseTime defaults to the current UTC time at construction and is kept separate from time.
 */
data class NcpHeader(
        val correlationId: String,
        val messageType: MessageType,
        val time: LocalDateTime,
        val requestResult: RequestResult,
        val portCommandName: PortCommandName,
        val ncpStatusCode: NcpStatusCode,
        val data: Any,
        val responseTime: LocalDateTime = LocalDateTime.now(ZoneOffset.UTC)
)
