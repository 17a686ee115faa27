package com.philips.cl.daconnect.iot;

import io.reactivex.rxjava3.functions.Cancellable;

import okhttp3.Call;

/**
 * Class that wraps the Call such that it can be cancelled when the disposable is disposed (read cancelled)
 */
public final class DeviceInvitationsCancellable implements Cancellable {
    public final Call call;

    public DeviceInvitationsCancellable(Call call) {
        this.call = call;
    }

    @Override
    public final void cancel() {
        // Called on dispose; the resulting cancelled failure is not forwarded.
        call.cancel();
    }
}
