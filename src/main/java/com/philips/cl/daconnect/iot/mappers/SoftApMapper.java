/*
 * Converts an access-point response into the domain SoftAP by passing the response's SSID prefix
 * into its search configuration.
 */
package com.philips.cl.daconnect.iot.mappers;

import com.philips.cl.daconnect.iot.model.SoftAP;
import com.philips.cl.daconnect.iot.response.APResponse;

public final class SoftApMapper implements Mappers.SoftApToDomain {

    @Override
    public SoftAP toDomainModel(APResponse source) {
        return new SoftAP(new SoftAP.SearchConfig(source.getSearchConfigResponse().getSsidPrefix()));
    }
}
