/*
 * Getters shared by the generated message and its builder; ssid and bssid are raw bytes, and
 * getAuthValue returns the auth mode as a plain number.
 */
package unnamed;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Read side of a Wi-Fi scan result (espressif.WifiScan$WiFiScanResult), as RespScanResult hands
 * its entries out.
 */
public interface WiFiScanResultOrBuilder extends MessageLiteOrBuilder {
    ByteString getSsid();

    int getChannel();

    int getRssi();

    ByteString getBssid();

    int getAuthValue();
}
