/*
 * Builds port command messages for one device. The constructor fixes the message type, the
 * command, optional data and a topic derived from the thing name. Request time and correlation id
 * stay mutable, and the correlation id must be assigned before toJson. toJson reports through
 * IllegalStates.fail and returns null if the command name or correlation id is missing. Otherwise
 * it serializes a flat map with Gson.
 */
package com.philips.cl.daconnect.device_control.model.remote.port

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.philips.cl.daconnect.core.device.RemoteControlInfo
import com.philips.cl.daconnect.device_control.model.internal.QoS
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.util.Locale
import unnamed.IllegalStates

class RemotePortCommand(

    val type: MessageType = MessageType.COMMAND,
    val commandName: PortCommandName? = null,
    val data: Any? = null,
    val remoteControlInfo: RemoteControlInfo,
    val qos: QoS = QoS.AT_LEAST_ONCE) {

    /**
     * For thing name X the topic becomes _ctrl/X/to_ncp.
     */
    val topicPublish: String = "${PATH_CTRL}${remoteControlInfo.thingName.value}${PATH_TO_NCP}"
    /**
     * The time is captured at construction, so call setRequestTime to restamp a command that is
     * sent later or reused.
     */
    var requestTime: NcpRequestTime = NcpRequestTime()

    @SerializedName(CORRELATION_ID_LABEL)
    var correlationId: String = ""

    fun setRequestTime(time: LocalDateTime = LocalDateTime.now(ZoneOffset.UTC)) {
        requestTime = NcpRequestTime(value = time)
    }

    fun toJson(gson: Gson) : String? {

        // Both checks return null after reporting, so callers must handle a null result.
        if (commandName == null) {
            IllegalStates.fail("Command name must be set before building JSON!")
            return null
        }

        if (correlationId.isEmpty()) {
            IllegalStates.fail("CorrelationId must be set before building JSON!")
            return null
        }

        // The type is lowercased with a fixed locale, so COMMAND always becomes command.
        val content = mutableMapOf<String, Any>(
            CORRELATION_ID_LABEL to correlationId,
            TIME_LABEL to requestTime.time,
            TYPE_LABEL to type.name.lowercase(Locale.ENGLISH),
            COMMAND_NAME_LABEL to commandName.value,
            CLIENT_TYPE_LABEL to CLIENT_TYPE_VALUE
        )

        // Not all commands have a data field, hence the
        // need to check for it.
        if (data != null) {
            content[DATA_LABEL] = data
        }

        return gson.toJson(content)
    }

    companion object {
        private const val PROPERTIES_LABEL = "properties"
        private const val PORT_NAME_LABEL = "portName"

        const val TYPE_LABEL: String = "type"
        const val COMMAND_NAME_LABEL: String = "cn"
        const val CORRELATION_ID_LABEL: String = "cid"
        const val TIME_LABEL: String = "time"
        const val DATA_LABEL: String = "data"

        const val CLIENT_TYPE_LABEL : String = "ct"
        const val CLIENT_TYPE_VALUE : String = "mobile"

        const val PATH_CTRL: String = "_ctrl/"
        const val PATH_TO_NCP: String = "/to_ncp"
    }
}
