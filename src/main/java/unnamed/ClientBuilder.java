/*
 * Plugs into the Google Play services API builder. Its build method returns a ServiceClient wired
 * to the given context, looper, client settings and connection callbacks.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;

public final class ClientBuilder extends com.google.android.gms.common.api.a.a_2 {
    @Override
    public final com.google.android.gms.common.api.a.f b(Context context, Looper looper, ClientConfig clientSettings,
                                                                    Object apiOptions, com.google.android.gms.common.api.c.a connectionCallbacks,
                                                                    com.google.android.gms.common.api.c.b connectionFailedListener) {
        // apiOptions is not passed to the client.
        return new ServiceClient(context, looper, clientSettings, connectionCallbacks, connectionFailedListener);
    }
}
