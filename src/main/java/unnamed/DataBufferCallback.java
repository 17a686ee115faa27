/*
 * Binder callback interface that delivers a data buffer together with a result code.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

import cn.asus.push.DataBuffer;

public interface DataBufferCallback extends IInterface {
    void sendData(DataBuffer dataBuffer, DataBufferResult errorCode) throws RemoteException;
}
