/*
 * Classifies a raw device reply by its length: empty fails, one byte becomes a ByteResponse, and
 * anything longer is parsed as a protobuf Payload.
 */
package com.philips.cl.daconnect.device_management.mappers;

import com.google.protobuf.InvalidProtocolBufferException;
import com.philips.cl.daconnect.ByteResponse;
import com.philips.cl.daconnect.PayloadResponse;
import com.philips.cl.daconnect.PlatformBase;
import com.philips.cl.daconnect.core.error.CommunicationError;
import com.philips.cl.daconnect.core.error.DeviceOnboardingErrorCode;
import com.philips.cl.daconnect.device.Payload;

import java.util.Objects;

import kotlin.collections.ArraysKt;

public final class ByteArrayDataResponseMapper implements Mappers.DataResponseMapper {
    public static final ByteArrayDataResponseMapper INSTANCE = new ByteArrayDataResponseMapper();

    @Override
    public final PlatformBase toDomainModel(byte[] byteArray) throws InvalidProtocolBufferException, CommunicationError {
        int length = byteArray.length;
        // An empty reply has nothing to classify, so it becomes a CommunicationError tagged
        // DEVICE_COMMUNICATION.
        if (length == 0) {
            throw new CommunicationError("Incorrect response from device, no confirmation byte.", false,
                    DeviceOnboardingErrorCode.DEVICE_COMMUNICATION);
        }
        // A single byte is a plain confirmation; anything longer is a protobuf payload
        if (length != 1) {
            // Payload.parseFrom throws InvalidProtocolBufferException when the bytes are not a
            // valid Payload.
            return new PayloadResponse(Objects.requireNonNull(Payload.parseFrom(byteArray)));
        }
        // For example, the array {7} yields ByteResponse(7).
        return new ByteResponse(ArraysKt.first(byteArray));
    }
}
