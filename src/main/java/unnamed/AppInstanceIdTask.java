/*
 * Runnable that fetches an app instance id when service.e().L().B() is true. It gets a client from
 * ch4.A, asks it for the id, and caches a non-null id in two places; when the check is false it
 * clears both caches instead. The finally block hands the result to callback through service.f().S
 * on every path, and the result is null when the client is missing, the check fails or a
 * RemoteException occurs.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.measurement.internal.zzn;

public final class AppInstanceIdTask implements Runnable {
    public final zzn metadata;
    public final yp3 callback;
    public final ch4 service;

    public AppInstanceIdTask(ch4 service, zzn metadata, yp3 callback) {
        this.metadata = metadata;
        this.callback = callback;
        this.service = service;
    }

    @Override
    public final void run() {
        String appInstanceId = null;
        try {
            try {
                if (service.e().L().B()) {
                    mz3 client = ch4.A(service);
                    if (client == null) {
                        service.g().F().a("Failed to get app instance id");
                        return;
                    }

                    hz1.k(this.metadata);
                    appInstanceId = client.u(this.metadata);
                    if (appInstanceId != null) {
                        service.q().V0(appInstanceId);
                        service.e().i.b(appInstanceId);
                    }

                    // Reached only after the remote call returned, whether or not it produced an
                    // id.
                    ch4.q0(this.service);
                    return;
                }

                service.g().L().a("Analytics storage consent denied; will not get app instance id");
                service.q().V0(null);
                service.e().i.b(null);
            } catch (RemoteException e) {
                service.g().F().b("Failed to get app instance id", e);
            }

        } finally {
            this.service.f().S(this.callback, appInstanceId);
        }
    }
}
