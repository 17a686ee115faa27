/*
 * Stand-in for the Espressif provisioning library's constants (com.espressif.provisioning), which no
 * Maven registry serves. Only the constants this project names are here.
 */
package com.espressif.provisioning;

public final class ESPConstants {

    private ESPConstants() {
    }

    /** Event types of a DeviceConnectionEvent. */
    public static final short EVENT_DEVICE_CONNECTED = 1;
    public static final short EVENT_DEVICE_DISCONNECTED = 2;
    public static final short EVENT_DEVICE_CONNECTION_FAILED = 3;

    public enum TransportType {
        TRANSPORT_BLE,
        TRANSPORT_SOFTAP
    }

    public enum SecurityType {
        SECURITY_1
    }

    /** Why a device reported that it could not join the Wi-Fi network. */
    public enum ProvisionFailureReason {
        AUTH_FAILED,
        NETWORK_NOT_FOUND,
        DEVICE_DISCONNECTED,
        UNKNOWN
    }
}
