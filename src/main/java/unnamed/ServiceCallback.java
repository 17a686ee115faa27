/*
 * Binder interface for service callbacks: a status with a bundle, or readiness with a binder plus
 * either connection info or an extras bundle.
 */
package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;

import com.google.android.gms.common.internal.zzk;

public interface ServiceCallback extends IInterface {
    void notifyStatus(int status, Bundle bundle);

    void notifyServiceReady(int status, IBinder binder, zzk connectionInfo);

    void notifyServiceReadyWithExtras(int status, IBinder binder, Bundle bundle);
}
