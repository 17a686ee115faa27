/*
 * Turns a DeviceStatus into a provisioning status through the extension function, as a stateless
 * RxJava Function shared via INSTANCE.
 */
package com.philips.cl.daconnect.device_management;

import com.philips.cl.daconnect.device_management.model.DeviceStatus;
import com.philips.cl.daconnect.extensions.DeviceStatusExtensionKt;

import io.reactivex.rxjava3.functions.Function;

public final class ProvisioningStatusFunction<T, R> implements Function {
    public static final ProvisioningStatusFunction INSTANCE = new ProvisioningStatusFunction<>();

    @Override
    public final Object apply(Object o) {
        // The raw Function accepts any Object, so a value that is not a DeviceStatus throws
        // ClassCastException here.
        DeviceStatus status = (DeviceStatus) o;
        return DeviceStatusExtensionKt.asProvisioningStatus(status);
    }
}
