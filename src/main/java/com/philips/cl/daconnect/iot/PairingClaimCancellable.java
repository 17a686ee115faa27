package com.philips.cl.daconnect.iot;

import io.reactivex.rxjava3.functions.Cancellable;

import okhttp3.Call;

/**
 * Class that wraps the Call such that it can be cancelled when the disposable is disposed (read cancelled)
 */
public final class PairingClaimCancellable implements Cancellable {
    public final Call call;

    public PairingClaimCancellable(Call call) {
        this.call = call;
    }

    @Override
    public final void cancel() {
        // Runs when the Single is disposed; a cancelled call then reaches onFailure, which stays
        // silent for cancellations.
        call.cancel();
    }
}
