/*
 * Receives the Android framework's bind and unbind callbacks for one connection, identified by
 * connectionId, and updates the shared ApiClientHolder. On connect it stores a broker for the
 * binder under the holder's lock and reports a result for this connection. On disconnect it clears
 * the service under the same lock and posts a message to the holder's handler.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;

public final class GmsServiceConnection implements ServiceConnection {
    public final int connectionId;
    public final ApiClientHolder client;

    public GmsServiceConnection(ApiClientHolder apiClientHolder, int connectionId) {
        this.client = apiClientHolder;
        this.connectionId = connectionId;
    }

    @Override // android.content.ServiceConnection
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        ApiClientHolder apiClientHolder = this.client;
        // A null binder only sets the holder's connection state to 16 and reports nothing else.
        if (iBinder == null) {
            ApiClientHolder.setConnectionState(apiClientHolder, 16);
            return;
        }
        synchronized (ApiClientHolder.getLock(apiClientHolder)) {
            ApiClientHolder apiClientHolder2 = this.client;
            // A binder in the same process yields its local broker, and any other binder is
            // wrapped in a GmsServiceProxy.
            IInterface localInterface = iBinder.queryLocalInterface("com.google.android.gms.common.internal.IGmsServiceBroker");
            ApiClientHolder.setService(apiClientHolder2, localInterface != null && localInterface instanceof GmsServiceBroker ? (GmsServiceBroker) localInterface : new GmsServiceProxy(iBinder));
        }
        this.client.deliverConnectionResult(0, null, this.connectionId);
    }

    @Override // android.content.ServiceConnection
    public final void onServiceDisconnected(ComponentName componentName) {
        synchronized (ApiClientHolder.getLock(this.client)) {
            ApiClientHolder.setService(this.client, null);
        }
        ApiClientHolder apiClientHolder = this.client;
        int i = this.connectionId;
        Handler handler = apiClientHolder.handler;
        // The posted message carries this connection's id as its first argument.
        handler.sendMessage(handler.obtainMessage(6, i, 1));
    }
}
