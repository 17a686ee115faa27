/*
 * Wraps the device client's provisioning-status error handler as an RxJava Function, so a stream
 * can hand it each Throwable it raises.
 */
package com.philips.cl.daconnect.device_management;

import io.reactivex.rxjava3.functions.Function;

public final class ProvisioningErrorHandler<T, R> implements Function {
    public final DaDeviceClient deviceClient;

    public ProvisioningErrorHandler(DaDeviceClient client) {
        deviceClient = client;
    }

    @Override
    public final Object apply(Object o) {
        // Any input other than a Throwable fails this cast.
        Throwable throwable = (Throwable) o;
        return deviceClient.handleProvisioningStatusError$daconnect_release(throwable);
    }
}
