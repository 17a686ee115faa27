package unnamed;

import no.nordicsemi.android.ble.data.Data;

/**
 * One notification received from the BLE device.
 */
public class BleResponse {
    private final Data data;

    public BleResponse(Data data) {
        this.data = data;
    }

    public Data getData() {
        return data;
    }
}
