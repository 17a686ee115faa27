/*
 * Callback for an observed device: reports its online state and the raw data strings it sends.
 */
package com.valtedor.sdk.coap.interfaces;

public interface ICreateObserveListener {
    void deviceIsOnLine(boolean onLine);

    void onDeviceRawData(String rawData);
}
