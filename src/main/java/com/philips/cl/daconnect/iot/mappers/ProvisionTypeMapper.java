/*
 * Maps each provision type response constant to the domain constant of the same name.
 */
package com.philips.cl.daconnect.iot.mappers;

import com.philips.cl.daconnect.iot.model.ProvisionType;
import com.philips.cl.daconnect.iot.response.ProvisionTypeResponse;

import unnamed.UnreachableHandler;

public final class ProvisionTypeMapper implements Mappers.ProvisionTypeToDomain {

    @Override
    public ProvisionType toDomainModel(ProvisionTypeResponse source) {
        switch (source) {
            case TRUSTED_USER:
                return ProvisionType.TRUSTED_USER;
            case CLAIM:
                return ProvisionType.CLAIM;
            // Any other constant goes to UnreachableHandler.unreachable; if that call returns, the
            // mapper yields null.
            default:
                UnreachableHandler.unreachable();
                return null;
        }
    }
}
