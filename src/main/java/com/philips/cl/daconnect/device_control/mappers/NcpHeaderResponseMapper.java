/*
 * Converts a raw NCP header response into the domain NcpHeader. The numeric status is matched to
 * an NcpStatusCode and then collapsed into a RequestResult, the message type and command name are
 * mapped onto their port-level enums, and the time string is parsed with a fixed pattern. The
 * instance method only delegates to the static toNcpHeader, which can also be called without a
 * mapper.
 */
package com.philips.cl.daconnect.device_control.mappers;

import com.philips.cl.daconnect.CommandNameResponseSwitchMap;
import com.philips.cl.daconnect.device_control.model.NcpHeader;
import com.philips.cl.daconnect.device_control.model.internal.CommandNameResponse;
import com.philips.cl.daconnect.device_control.model.internal.MessageTypeResponse;
import com.philips.cl.daconnect.device_control.model.internal.NcpHeaderResponse;
import com.philips.cl.daconnect.device_control.model.internal.NcpStatusCode;
import com.philips.cl.daconnect.device_control.model.remote.port.MessageType;
import com.philips.cl.daconnect.device_control.model.remote.port.PortCommandName;
import com.philips.cl.daconnect.device_control.model.remote.port.RequestResult;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

import unnamed.UnreachableHandler;

public final class NcpHeaderResponseMapper implements Mappers.NcpHeaderMapper {
    /**
     * The trailing Z is a quoted literal, so it must appear in the input but no offset is applied;
     * the parsed LocalDateTime carries no zone, and a string of any other shape makes parse throw
     * DateTimeParseException.
     */
    public static final DateTimeFormatter timeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'");

    @Override
    public final NcpHeader toDomainModel(NcpHeaderResponse ncpHeaderResponse) {
        return toNcpHeader(ncpHeaderResponse);
    }

    public static NcpHeader toNcpHeader(NcpHeaderResponse ncpHeaderResponse) {
        int rawStatus = ncpHeaderResponse.getStatus();
        NcpStatusCode statusCode = null;
        for (NcpStatusCode code : NcpStatusCode.values()) {
            if (code.getResponseCode() == rawStatus) {
                statusCode = code;
                break;
            }
        }
        // A status number that no NcpStatusCode carries falls back to CLIENT_API_UNDEFINED, which
        // becomes ERROR below.
        if (statusCode == null) {
            statusCode = NcpStatusCode.CLIENT_API_UNDEFINED;
        }

        String correlationId = ncpHeaderResponse.getCorrelationId();
        LocalDateTime time = LocalDateTime.parse(ncpHeaderResponse.getTime(), timeFormatter);
        MessageTypeResponse messageTypeResponse = ncpHeaderResponse.getMessageTypeResponse();
        MessageType type;
        // Switching on a null message type throws NullPointerException; a constant outside the
        // four handled ones takes the default branch, which returns null instead of a header.
        switch (messageTypeResponse) {
            case COMMAND:
                type = MessageType.COMMAND;
                break;
            case ERROR:
                type = MessageType.ERROR;
                break;
            case RESPONSE:
                type = MessageType.RESPONSE;
                break;
            case EVENT:
                type = MessageType.EVENT;
                break;
            default:
                UnreachableHandler.unreachable();
                return null;
        }

        RequestResult status;
        // Only BUSY and OK are told apart; every other status code, known or not, reports ERROR.
        switch (statusCode) {
            case CLIENT_API_BUSY:
                status = RequestResult.BUSY;
                break;
            case CLIENT_API_OK:
                status = RequestResult.SUCCESS;
                break;
            case CLIENT_API_UNDEFINED:
                status = RequestResult.ERROR;
                break;
            default:
                status = RequestResult.ERROR;
                break;
        }

        Object data = ncpHeaderResponse.getData();
        CommandNameResponse commandName = ncpHeaderResponse.getCommandName();
        int commandIndex;
        // A null command name gets -1 so it skips the ordinal table; any case index other than 1
        // to 4, including -1, gives UNDEFINED.
        if (commandName == null) {
            commandIndex = -1;
        } else {
            commandIndex = CommandNameResponseSwitchMap.caseByOrdinal[commandName.ordinal()];
        }
        PortCommandName portCommandName;
        switch (commandIndex) {
            case 1:
                portCommandName = PortCommandName.GET_ALL_PORTS;
                break;
            case 2:
                portCommandName = PortCommandName.GET_PORT;
                break;
            case 3:
                portCommandName = PortCommandName.SET_PORT;
                break;
            case 4:
                portCommandName = PortCommandName.UPDATE_PORT;
                break;
            default:
                portCommandName = PortCommandName.UNDEFINED;
        }

        // receivedAt is the current UTC clock at mapping time, separate from the device-reported
        // time parsed above.
        LocalDateTime receivedAt = LocalDateTime.now(ZoneOffset.UTC);
        return new NcpHeader(correlationId, type, time, status, portCommandName, statusCode, data, receivedAt);
    }
}
