/*
 * Binder interface for a factory that creates a NativeBarcodeDetector from wrapped options and a
 * dimensions argument.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.internal.vision.zzk;

public interface RemoteBarcodeDetector extends IInterface {
    NativeBarcodeDetector newBarcodeDetector(RemoteObjectWrapper options, zzk dimensions) throws RemoteException;
}
