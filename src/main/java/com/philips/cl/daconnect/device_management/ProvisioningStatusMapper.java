/*
 * Converts each DeviceStatus into a provisioning status with the same extension call, as a
 * stateless RxJava Function reached through INSTANCE.
 */
package com.philips.cl.daconnect.device_management;

import com.philips.cl.daconnect.device_management.model.DeviceStatus;
import com.philips.cl.daconnect.extensions.DeviceStatusExtensionKt;

import io.reactivex.rxjava3.functions.Function;

public final class ProvisioningStatusMapper<T, R> implements Function {
    public static final ProvisioningStatusMapper INSTANCE = new ProvisioningStatusMapper<>();

    @Override
    public final Object apply(Object o) {
        // A value that is not a DeviceStatus throws ClassCastException here.
        DeviceStatus status = (DeviceStatus) o;
        return DeviceStatusExtensionKt.asProvisioningStatus(status);
    }
}
