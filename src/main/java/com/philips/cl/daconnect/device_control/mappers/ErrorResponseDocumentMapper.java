/*
 * Maps an error response document to a DeviceStateError; a null message becomes the string "null"
 * through String.valueOf, while the code is passed on unchanged.
 */
package com.philips.cl.daconnect.device_control.mappers;

import com.philips.cl.daconnect.device_control.model.DeviceStateError;
import com.philips.cl.daconnect.device_control.model.internal.ErrorResponseDocument;

public final class ErrorResponseDocumentMapper implements Mappers.DeviceStateErrorMapper {
    @Override
    public final DeviceStateError toDomainModel(ErrorResponseDocument document) {
        return new DeviceStateError(String.valueOf(document.getMessage()), document.getCode());
    }
}
