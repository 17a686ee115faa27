/*
 * Translates the response-level Wi-Fi provisioning enum into the domain enum, one constant to one.
 */
package com.philips.cl.daconnect.iot.mappers;

import com.philips.cl.daconnect.iot.model.WifiProvisionType;
import com.philips.cl.daconnect.iot.response.WifiProvisionTypeResponse;

import unnamed.UnreachableHandler;

public final class WifiProvisionTypeMapper implements Mappers.WifiProvisionTypeToDomain {

    @Override
    public final WifiProvisionType toDomainModel(WifiProvisionTypeResponse from) {

        switch (from) {
            case AP:
                return WifiProvisionType.AP;
            case BLE:
                return WifiProvisionType.BLE;
            // Any constant other than AP or BLE goes to the unreachable handler. null is returned
            // only if that handler returns normally.
            default:
                UnreachableHandler.unreachable();
                return null;
        }
    }
}
