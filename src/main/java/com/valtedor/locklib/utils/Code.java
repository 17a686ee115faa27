/*
 * Holds an immutable pair of number and message, read through getters and shown by toString.
 */
package com.valtedor.locklib.utils;

/**
 * Why a BLE lock/pairing step failed: a number and a message. The named ones are this library's
 * own (1xxx); a device's own failure (e.g. 2005, wrong Wi-Fi password) comes as new Code(code, message).
 */
public class Code {
    /**
     * These are shared instances. Because equals is not overridden, a new Code(1003, ...) is not
     * equal to BLE_CONNECT_FAIL, so compare getCode() when the source of a Code is unknown.
     */
    public static final Code BLETOOTHENABLE = new Code(1001, "Bluetooth is off");
    public static final Code SCAN_FINISH = new Code(1002, "Scan finished");
    public static final Code BLE_CONNECT_FAIL = new Code(1003, "BLE connection failed");
    public static final Code SEND_KEY_CHECK_FAIL = new Code(1004, "Key check failed");
    public static final Code CHECK_RANDOM_FAIL = new Code(1005, "Random check failed");
    public static final Code CHECK_CONNECTION_FAIL = new Code(1006, "Device verification failed");
    public static final Code DEVICE_BIND_STATE_FAIL = new Code(1007, "Device bind state failed");

    private final int code;
    private final String message;

    public Code(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        // Gives, for example, "1003 BLE connection failed" for BLE_CONNECT_FAIL.
        return code + " " + message;
    }
}
