/*
 * Holds one BLE Data payload; of is a static factory equivalent to the constructor, and getData
 * returns the same reference.
 */
package unnamed;

import no.nordicsemi.android.ble.data.Data;

public class DataWrapper {

    public Data data;

    public DataWrapper(Data data) {
        this.data = data;
    }

    public static DataWrapper of(Data data) {
        return new DataWrapper(data);
    }

    public Data getData() {
        return data;
    }

}
