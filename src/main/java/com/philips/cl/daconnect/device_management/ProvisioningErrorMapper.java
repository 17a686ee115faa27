/*
 * Exposes the device client's provisioning-status error handler as an RxJava Function, passing
 * each Throwable through to it.
 */
package com.philips.cl.daconnect.device_management;

import io.reactivex.rxjava3.functions.Function;

public final class ProvisioningErrorMapper<T, R> implements Function {
    public final DaDeviceClient deviceClient;

    public ProvisioningErrorMapper(DaDeviceClient client) {
        deviceClient = client;
    }

    @Override
    public final Object apply(Object o) {
        // Any input other than a Throwable fails this cast.
        Throwable throwable = (Throwable) o;
        return deviceClient.handleProvisioningStatusError$daconnect_release(throwable);
    }
}
