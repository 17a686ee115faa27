/*
 * Turns a dynamic configuration response into a FusionConfiguration for a fixed tenant, for use as
 * an RxJava mapping function.
 */
package com.philips.cl.daconnect;

import com.philips.cl.daconnect.core.configuration.FusionConfiguration;
import com.philips.cl.daconnect.core.configuration.response.DynamicConfigurationResponse;
import com.philips.cl.daconnect.core.models.Tenant;

import io.reactivex.rxjava3.functions.Function;

public final class FusionConfigurationMapper<T, R> implements Function {
    public final String tenant;

    public FusionConfigurationMapper(String tenant) {
        this.tenant = tenant;
    }

    @Override
    public final Object apply(Object o) {
        DynamicConfigurationResponse dynamicConfigurationResponse = (DynamicConfigurationResponse) o;
        String tenantValue = tenant;
        String iot = dynamicConfigurationResponse.getIot();
        String api = dynamicConfigurationResponse.getApi();
        // The argument order differs from the order the values were read: the first slot is always
        // null, followed by api, tenant and iot.
        return FusionConfiguration.create(null, api, tenantValue, iot);
    }
}
