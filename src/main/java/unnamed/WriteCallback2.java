/*
 * A single-method callback the caller implements to take each packet as a byte array.
 */
package unnamed;

/**
 * Receives, one at a time, the packets a payload was split into, to write each to the device.
 */
public interface WriteCallback2 {
    void onPacket(byte[] bytes);
}
