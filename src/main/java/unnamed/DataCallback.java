/*
 * Binder-style callback that hands a DataBuffer to its implementer.
 */
package unnamed;

import android.os.IInterface;

import cn.asus.push.DataBuffer;

public interface DataCallback extends IInterface {
    void call(DataBuffer buf);
}
