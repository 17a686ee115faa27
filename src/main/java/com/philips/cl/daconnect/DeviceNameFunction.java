/*
 * Key selector for distinct: it casts each item to BleOnboardingDevice and returns its name, so
 * any other item type throws ClassCastException.
 */
package com.philips.cl.daconnect;

import com.philips.cl.daconnect.device_management.model.BleOnboardingDevice;

import io.reactivex.rxjava3.functions.Function;

public final class DeviceNameFunction<T, R> implements Function {
    public static final DeviceNameFunction instance = new DeviceNameFunction<>();

    @Override
    public final Object apply(Object value) {
        BleOnboardingDevice device = (BleOnboardingDevice) value;
        return device.getName();
    }
}
