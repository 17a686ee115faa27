/*
 * A single method, so a lambda can serve as the listener.
 */
package unnamed;

/**
 * Told of each notification the BLE device sends on a characteristic it was registered for.
 */
public interface NotifyListener {
    void onNotify(DataWrapper response);
}
