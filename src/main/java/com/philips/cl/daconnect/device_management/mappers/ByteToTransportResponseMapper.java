/*
 * Maps one reply byte to the TransportLayerResponse constant with the same response value, falling
 * back to UNRECOGNIZED when none matches.
 */
package com.philips.cl.daconnect.device_management.mappers;

import com.philips.cl.daconnect.device_management.transport.TransportLayerResponse;

public final class ByteToTransportResponseMapper implements Mappers.TransportLayerResponseMapper {
    public static final ByteToTransportResponseMapper INSTANCE = new ByteToTransportResponseMapper();

    @Override
    public final TransportLayerResponse toDomainModel(Byte o) {
        // A null Byte would throw NullPointerException while unboxing here.
        byte value = ((Number) o).byteValue();
        TransportLayerResponse[] responses = TransportLayerResponse.values();
        int length = responses.length;
        int index = 0;
        TransportLayerResponse response;
        // Scans the constants in declaration order and stops at the first match, so if two
        // constants share a value, the earlier one wins.
        while (true) {
            if (index >= length) {
                response = null;
                break;
            }
            response = responses[index];
            if (response.getResponseValue() == value) {
                break;
            }
            index++;
        }
        // With no match the loop leaves response null, which becomes UNRECOGNIZED.
        if (response == null) {
            return TransportLayerResponse.UNRECOGNIZED;
        }
        return response;
    }
}
