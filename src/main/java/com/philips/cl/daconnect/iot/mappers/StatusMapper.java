/*
 * Maps each of the four status response constants to the domain Status of the same name.
 */
package com.philips.cl.daconnect.iot.mappers;

import com.philips.cl.daconnect.iot.model.Status;
import com.philips.cl.daconnect.iot.response.StatusResponse;

import unnamed.UnreachableHandler;

public final class StatusMapper implements Mappers.StatusToDomain {

    @Override
    public Status toDomainModel(StatusResponse source) {
        Status status;
        switch (source) {
            case ACTIVE:
                status = Status.ACTIVE;
                break;
            case PENDING:
                status = Status.PENDING;
                break;
            case DELETED:
                status = Status.DELETED;
                break;
            case FAILED:
                status = Status.FAILED;
                break;
            // Any other constant goes to UnreachableHandler.unreachable; if that call returns,
            // status stays null and null is returned.
            default:
                UnreachableHandler.unreachable();
                status = null;
        }

        return status;
    }
}
