/*
 * Request whose response handler pulls out the nested "data" bundle and delivers it, and which
 * never asks to be retried.
 */
package unnamed;

import android.os.Bundle;

public final class DataBundleCallback extends BundleRequest {
    public DataBundleCallback(int i, int i2, Bundle bundle) {
        super(i, i2, bundle);
    }

    @Override
    public final void handleResponse(Bundle bundle) {
        Bundle bundle2 = bundle.getBundle("data");
        // A missing "data" bundle is delivered as Bundle.EMPTY, so the receiver never gets null.
        if (bundle2 == null) {
            bundle2 = Bundle.EMPTY;
        }
        deliverResult(bundle2);
    }

    @Override
    public final boolean shouldRetry() {
        return false;
    }
}
