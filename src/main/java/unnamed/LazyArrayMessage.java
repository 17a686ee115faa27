/*
 * Abstract message base that shares one empty array of its type. The array is created lazily with
 * double-checked locking on ProtoArrays.lock.
 */
package unnamed;

public abstract class LazyArrayMessage extends MessageBase implements Cloneable {

    /**
     * Volatile, so a thread that reads a non-null value also sees the fully built array.
     */
    public static volatile LazyArrayMessage[] cachedArray;

    public static LazyArrayMessage[] getEmptyArray() {
        if (cachedArray == null) {
            synchronized (ProtoArrays.lock) {
                // Rechecking under the lock stops two racing threads from each creating their own
                // array.
                if (cachedArray == null) {
                    cachedArray = new LazyArrayMessage[0];
                }
            }
        }
        return cachedArray;
    }
}
