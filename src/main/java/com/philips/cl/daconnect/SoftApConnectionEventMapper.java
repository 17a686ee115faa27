/*
 * Maps one SoftAP connection event code to a Completable: code 1 completes, and any other code
 * fails with a connection error that names the device.
 */
package com.philips.cl.daconnect;

import com.philips.cl.daconnect.core.error.CommunicationError;
import com.philips.cl.daconnect.core.error.DeviceOnboardingErrorCode;
import com.philips.cl.daconnect.device_management.model.SoftApOnboardingDevice;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.functions.Function;

import timber.log.Timber;

public final class SoftApConnectionEventMapper<T, R> implements Function {
    public final SoftApOnboardingDevice device;

    public SoftApConnectionEventMapper(SoftApOnboardingDevice device) {
        this.device = device;
    }

    /**
     * The code is logged before the check, so failures stay visible in the debug log.
     */
    public final Completable toCompletable(Short connectionEvent) {
        Timber.Forest.d("Got Connection Event " + connectionEvent);
        // Event 1 means the device connected
        if (connectionEvent.shortValue() == 1) {
            return Completable.complete();
        }
        String message = "Failed to connect to device " + device.getName();
        DeviceOnboardingErrorCode code = DeviceOnboardingErrorCode.DEVICE_CONNECT_FAILED;
        // For example, event 0 for a device named "Kettle" gives "Failed to connect to device
        // Kettle" with DEVICE_CONNECT_FAILED.
        return Completable.error(new CommunicationError(message, true, code));
    }

    @Override
    public final Object apply(Object o) {
        // The input must be a Short, or the cast throws ClassCastException.
        return toCompletable((Short) o);
    }
}
