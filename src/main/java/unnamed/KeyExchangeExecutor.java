/*
 * Splits a byte array into consecutive copies of at most maxLength bytes and passes each to the
 * callback in order. For 45 bytes and maxLength 20 the chunks are 20, 20 and 5 bytes; empty data
 * gives no call.
 */
package unnamed;

import java.util.Arrays;

/**
 * Writes a message over BLE in packets: the bytes are cut into packets of at most maxLength bytes,
 * handed to the callback in order.
 */
public final class KeyExchangeExecutor {
    public static final KeyExchangeExecutor INSTANCE = new KeyExchangeExecutor();

    private KeyExchangeExecutor() {
    }

    /**
     * maxLength must be positive, because the loop advances by it.
     */
    public final void execute(byte[] data, int maxLength, WriteCallback2 callback) {
        for (int start = 0; start < data.length; start += maxLength) {
            callback.onPacket(Arrays.copyOfRange(data, start, Math.min(data.length, start + maxLength)));
        }
    }
}
