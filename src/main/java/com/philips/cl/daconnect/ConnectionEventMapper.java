/*
 * Maps one BLE connection event code to a Completable: code 1 completes, and any other code fails
 * with a connection error that names the device.
 */
package com.philips.cl.daconnect;

import com.philips.cl.daconnect.core.error.CommunicationError;
import com.philips.cl.daconnect.core.error.DeviceOnboardingErrorCode;
import com.philips.cl.daconnect.device_management.model.BleOnboardingDevice;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.functions.Function;

import timber.log.Timber;

public final class ConnectionEventMapper<T, R> implements Function {
    public final BleOnboardingDevice device;

    public ConnectionEventMapper(BleOnboardingDevice device) {
        this.device = device;
    }

    /**
     * Each event is logged before the check, so failing codes also appear in the debug log.
     */
    public final Completable toCompletable(Short connectionEvent) {
        Timber.Forest.d("Got Connection Event " + connectionEvent);
        // Event 1 means the device connected
        if (connectionEvent.shortValue() == 1) {
            return Completable.complete();
        }
        String message = "Failed to connect to device " + device.getName();
        DeviceOnboardingErrorCode code = DeviceOnboardingErrorCode.DEVICE_CONNECT_FAILED;
        // The error carries DEVICE_CONNECT_FAILED and the device's name. For example, event 0 for
        // a device named "Lamp" yields the message "Failed to connect to device Lamp".
        return Completable.error(new CommunicationError(message, true, code));
    }

    @Override
    public final Object apply(Object o) {
        // The RxJava Function entry point; the input must be a Short, or the cast throws
        // ClassCastException.
        return toCompletable((Short) o);
    }
}
