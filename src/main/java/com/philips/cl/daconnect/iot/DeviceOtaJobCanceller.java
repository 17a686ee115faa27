/*
 * Cancels the wrapped OkHttp Call when the OTA job Single is disposed, as registered by
 * DeviceOtaJobSingle.
 */
package com.philips.cl.daconnect.iot;

import io.reactivex.rxjava3.functions.Cancellable;

import okhttp3.Call;

public final class DeviceOtaJobCanceller implements Cancellable {
    public final Call call;

    public DeviceOtaJobCanceller(Call call) {
        this.call = call;
    }

    @Override
    public final void cancel() {
        this.call.cancel();
    }
}
