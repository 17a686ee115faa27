/*
 * Callback for incoming BLE data that names the service and characteristic UUIDs, so one receiver
 * can tell sources apart.
 */
package unnamed;

import java.util.UUID;

import no.nordicsemi.android.ble.data.Data;

/**
 * Receives the data the BLE link delivers, tagged with the service and characteristic it came on.
 */
public interface LockCommander {
    void onDataReceived(UUID service, UUID characteristic, Data data);
}
