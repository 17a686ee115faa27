/*
 * Maps a provisioning-capability response to a SupportedProvisionType. The soft-AP and BLE
 * sections go to their own injected mappers, and either section may be absent.
 */
package com.philips.cl.daconnect.iot.mappers;

import com.philips.cl.daconnect.iot.model.BLE;
import com.philips.cl.daconnect.iot.model.SoftAP;
import com.philips.cl.daconnect.iot.model.SupportedProvisionType;
import com.philips.cl.daconnect.iot.response.APResponse;
import com.philips.cl.daconnect.iot.response.BleResponse;
import com.philips.cl.daconnect.iot.response.SupportedWifiProvisionTypeDetailsResponse;

public final class SupportedProvisionTypeMapper implements Mappers.SupportedProvisionTypeToDomain {

    public final SoftApMapper apMapper;
    public final BleMapper bleMapper;

    public SupportedProvisionTypeMapper(SoftApMapper apMapper, BleMapper bleMapper) {
        this.apMapper = apMapper;
        this.bleMapper = bleMapper;
    }


    @Override
    public final SupportedProvisionType toDomainModel(SupportedWifiProvisionTypeDetailsResponse from) {
        APResponse apResponse = from.getApResponse();
        // A missing sub-response becomes null in the domain object instead of being handed to its
        // mapper, so neither mapper is ever called with null.
        SoftAP softAP = apResponse != null ? apMapper.toDomainModel(apResponse) : null;
        BleResponse bleResponse = from.getBleResponse();
        return new SupportedProvisionType(softAP, bleResponse != null ? bleMapper.toDomainModel(bleResponse) : null);
    }
}
