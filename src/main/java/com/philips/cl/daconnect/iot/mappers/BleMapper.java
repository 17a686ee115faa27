/*
 * Converts a BLE discovery response into the domain BLE model by placing the response's single
 * name prefix in a one-element list for its search configuration.
 */
package com.philips.cl.daconnect.iot.mappers;

import com.philips.cl.daconnect.iot.model.BLE;
import com.philips.cl.daconnect.iot.response.BleResponse;

import kotlin.collections.CollectionsKt;

public final class BleMapper implements Mappers.BLEToDomainModel {

    @Override
    public BLE toDomainModel(BleResponse source) {
        return new BLE(new BLE.SearchConfig(CollectionsKt.listOf(source.getSearchConfigResponse().getNamePrefix())));
    }
}
